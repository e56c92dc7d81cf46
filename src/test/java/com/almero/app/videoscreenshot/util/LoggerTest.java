/*
 * Checks Logger's level filter and message layout through ShadowLog, which captures
 * android.util.Log calls.
 */
package com.almero.app.videoscreenshot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void restoreDefaults() {
        // Restores WARNING with the flag true after each test, because configure changes state
        // that every Logger caller shares.
        Logger.configure(Logger.WARNING, true);
    }

    @Test
    public void logsOnlyAtOrAboveTheLevelWithTheCallersPlace() {
        Logger.configure(Logger.WARNING, false);

        Logger.info("LoggerTest", "hidden");
        // Takes the next statement's line from this stack frame, so the expected text follows
        // edits to this file.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        Logger.warn("LoggerTest", "shown");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LoggerTest");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("      [LoggerTest.java:" + line + "][logsOnlyAtOrAboveTheLevelWithTheCallersPlace()] #[shown]#",
                logs.get(0).msg);
    }
}
