/*
 * Writes debug and error messages to Logcat with a fixed prefix on the tag; log drops any priority
 * below Log.DEBUG, so both public methods always print.
 */
package com.galtedor.ninenine.helper;

import android.util.Log;

public class Logger {
    private static void log(int priority, String tag, String msg) {
        if (priority >= Log.DEBUG) {
            Log.println(priority, "[1997] " + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }
}
