/*
 * Formats a millisecond count as an hhmmss string, dropping leftover milliseconds.
 */
package com.almero.app.videoscreenshot.util;

public final class TimeFormatter {

    public static String formatTime(int millisecs) {
        int hour;
        int min;
        int sec;

        int totalSecs = millisecs / 1000;

        hour = totalSecs / 3600;
        min = (totalSecs - (hour * 3600)) / 60;
        sec = totalSecs - ((hour * 3600) + (min * 60));

        // Example: 3725400 ms is 3725 s, giving hour 1, min 2, sec 5 and the string "010205".
        // Hours above 99 produce more than two digits.
        return String.format("%02d%02d%02d", hour, min, sec);
    }
}
