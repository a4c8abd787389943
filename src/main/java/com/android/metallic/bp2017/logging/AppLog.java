/*
 * Thin static wrappers over android.util.Log: log writes at info level and debug at debug level.
 */
package com.android.metallic.bp2017.logging;

import android.util.Log;

/**
 * The app's log calls.
 */
public class AppLog {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
