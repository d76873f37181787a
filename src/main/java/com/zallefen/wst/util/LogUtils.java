/*
 * Every method forwards to android.util.Log. The debug-level names (log, print, d, debug,
 * logDetail, logMessage) end in Log.d, info in Log.i, and e, logError and error in Log.e. No state
 * is kept except the fixed tag used by log(String).
 */
package com.zallefen.wst.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Logging to logcat; the callers' several names map onto the usual levels.
 */
public class LogUtils {
    private static final String TAG = "wst";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, Object... messages) {
        // A single argument is logged as itself, several as one bracketed list: log("t", 1, 2)
        // writes "[1, 2]". A null message prints as "null".
        Log.d(tag, messages.length == 1 ? String.valueOf(messages[0]) : Arrays.toString(messages));
    }

    public static void print(String message) {
        log(message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void logDetail(String tag, String message) {
        d(tag, message);
    }

    public static void logMessage(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, Throwable throwable) {
        // Passing the throwable as the third argument makes logcat print its stack trace after the
        // message.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
