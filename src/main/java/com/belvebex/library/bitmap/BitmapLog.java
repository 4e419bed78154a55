/*
 * Writes image-loading messages to Log.d only while the package-private debug flag is true;
 * otherwise every call does nothing.
 */
package com.belvebex.library.bitmap;

import android.util.Log;

/**
 * 图片加载日志，仅在 BitmapHandler.configDebug(true) 后输出
 */
public final class BitmapLog {

    static boolean debug;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg, Throwable e) {
        if (debug) {
            Log.d(tag, msg, e);
        }
    }
}
