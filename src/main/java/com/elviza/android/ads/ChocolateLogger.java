package com.elviza.android.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The SDK's log: warnings and errors always go to Logcat; debug, verbose and info messages only
 * for a debuggable app or with the SDK's debug logging on (ElvizaMainInternal.setFlagA).
 */
public final class ChocolateLogger {

    /**
     * False until init runs with a context, so before that only the debug-logging flag enables the
     * quieter levels.
     */
    private static boolean debuggable;

    private ChocolateLogger() {
    }

    static void init(Context context) {
        // A null context keeps the earlier value.
        if (context != null) {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    private static boolean verbose() {
        return debuggable || ElvizaInternal.debugLogging;
    }

    public static void d(String tag, String message) {
        if (verbose()) {
            Log.d(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (verbose()) {
            Log.v(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (verbose()) {
            Log.i(tag, message);
        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (verbose()) {
            Log.i(tag, message, throwable);
        }
    }

    /** A caught exception worth a note, not an error. */
    public static void info(String tag, Throwable throwable) {
        // Logged at info level, so it appears only when verbose() holds; the message is
        // String.valueOf of the throwable.
        i(tag, String.valueOf(throwable), throwable);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
