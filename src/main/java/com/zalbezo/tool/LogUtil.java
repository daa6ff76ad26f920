/*
 * Writes debug, info and verbose messages to the Android log, all under the same tag.
 */
package com.zalbezo.tool;

import android.util.Log;

/**
 * SDK log output under one tag.
 */
public class LogUtil {

    private static final String TAG = "ZalbezoSDK";

    /**
     * String.valueOf writes a null message as the text "null".
     */
    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
