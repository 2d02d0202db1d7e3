/*
 * Thin wrappers over android.util.Log: the one-argument methods use the tag "food", and log and
 * debug both write at debug level.
 */
package com.calsabex.food.helper;

import android.util.Log;

public class Logger {

    private static final String TAG = "food";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
