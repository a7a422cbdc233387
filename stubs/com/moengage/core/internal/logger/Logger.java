/*
 * Stand-in for the core SDK's logger, which this project can't have. It writes each message
 * through android.util.Log and nothing more.
 */
package com.moengage.core.internal.logger;

import android.util.Log;

import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Kotlin's default-argument form: (mask & 1) gives logLevel its default (verbose), (mask & 2)
     * no throwable, (mask & 4) no sub tags. Level 1 is an error.
     */
    public static void g(Logger logger, int logLevel, Throwable throwable, Set subTags, Function0 message, int mask, Object marker) {
        int level = (mask & 1) != 0 ? 5 : logLevel;
        Throwable error = (mask & 2) != 0 ? null : throwable;
        String text = String.valueOf(message.invoke());
        if (level == 1) {
            Log.e(logger.tag, text, error);
        } else {
            Log.v(logger.tag, text, error);
        }
    }
}
