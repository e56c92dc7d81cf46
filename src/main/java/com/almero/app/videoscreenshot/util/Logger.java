/*
 * Wraps android.util.Log with a level filter. Each method logs only when its own severity is at or
 * above the configured level. The message is decorated with the caller's file, line and method,
 * read from a new Throwable's stack trace. Level and stack-trace flag are static, so one configure
 * call affects every caller in the process.
 */
package com.almero.app.videoscreenshot.util;

import android.util.Log;

public final class Logger {

    public static final int VERBOSE = 1;
    public static final int DEBUG   = 2;
    public static final int INFO    = 3;
    public static final int WARNING = 4;
    public static final int ERROR   = 5;

    /**
     * With the default WARNING, warn and error pass while verbose, debug and info are dropped.
     * configure(INFO, ...) would also let info through.
     */
    private static int level = WARNING ;
    private static boolean showStackTrace = true;

    public static void configure(int newLevel, boolean newShowStackTrace) {
        level = newLevel;
        showStackTrace = newShowStackTrace;
    }

    public static void verbose(String tag, String message) {
        // The Throwable is built only inside the check, so filtered-out calls skip the cost of
        // capturing a stack trace.
        if (Logger.VERBOSE >= Logger.level) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.v(tag, Logger.formatMessage(message, stack));
        }
    }

    public static void debug(String tag, String message) {
        if (Logger.DEBUG >= Logger.level) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.d(tag, Logger.formatMessage(message, stack));
        }
    }

    public static void info(String tag, String message) {
        if (Logger.INFO >= Logger.level) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.i(tag, Logger.formatMessage(message, stack));
        }
    }

    public static void warn(String tag, String message) {
        if (Logger.WARNING >= Logger.level) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.w(tag, Logger.formatMessage(message, stack));
        }
    }

    public static void error(String tag, String message) {
        if (Logger.ERROR >= Logger.level) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.e(tag, Logger.formatMessage(message, stack));
        }
    }

    // stack[1] is the caller of the public logging method
    private static String formatMessage(String message, StackTraceElement[] stack) {
        String formattedMessage = "";

        // When enabled, a " at Class.method(File:line)" line comes first.
        if (Logger.showStackTrace) {
            formattedMessage += String.format(" at %s.%s(%s:%d)\n", stack[1].getClassName(),
                    stack[1].getMethodName(), stack[1].getFileName(), stack[1].getLineNumber());
        }
        formattedMessage += String.format("      [%s:%d][%s()] #[%s]#", stack[1].getFileName(),
                stack[1].getLineNumber(), stack[1].getMethodName(), message);

        return formattedMessage;
    }
}
