/*
 * Checks that formatTime gives two-digit hours, minutes and seconds and drops milliseconds.
 */
package com.almero.app.videoscreenshot.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void formatsHoursMinutesSecondsDroppingMillisecondsAndGrowingPast99Hours() {
        assertEquals("010205", TimeFormatter.formatTime(3725000));
        assertEquals("010205", TimeFormatter.formatTime(3725999));
        // 360000000 ms is 100 hours, so the hour field widens to three digits.
        assertEquals("1000000", TimeFormatter.formatTime(100 * 3600 * 1000));
    }
}
