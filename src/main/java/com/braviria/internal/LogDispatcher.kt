/*
 * Holds the global debug switch that init sets. Each line is written as "<timestamp> <message>",
 * with any stack trace on the lines after it.
 */
package com.braviria.internal

import android.util.Log
import com.braviria.internal.logger.Logger
import com.braviria.internal.logger.Logger.Level

internal object LogDispatcher {

    @Volatile
    var enabled = false

    fun isEnabled(): Boolean = enabled

    /**
     * The timestamp may be a template's own.
     */
    fun log(tag: String, level: Level, message: String, timestamp: Long, throwable: Throwable? = null) {
        // Without a throwable, nothing is appended.
        val trace = throwable?.let { '\n' + Log.getStackTraceString(it) } ?: ""
        Logger.write(level, tag, "$timestamp $message$trace")
    }
}
