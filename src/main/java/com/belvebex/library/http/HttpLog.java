package com.belvebex.library.http;

import android.util.Log;

/**
 * Logging of the http library; silent unless HttpHandler.configDebug(true) was called.
 */
public final class HttpLog {

    /**
     * Not volatile, so other threads may see a change late.
     */
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.d(tag, msg, tr);
        }
    }

}
