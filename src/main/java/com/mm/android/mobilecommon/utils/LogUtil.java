package com.mm.android.mobilecommon.utils;

import android.util.Log;

/**
 * App log: debug lines are written only while DEBUG is set (debug builds); errors always are.
 * DEBUG also switches on the debug overlays of the play covers.
 */
public class LogUtil {
    public static boolean DEBUG = false;

    public static void debugLog(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void errorLog(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
