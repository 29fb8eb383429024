/*
 * Writes each line to Logcat at its level's android.util.Log priority.
 */
package com.braviria.internal.logger

import android.util.Log

internal object Logger {

    enum class Level(val priority: Int) { DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR) }

    fun write(level: Level, tag: String, message: String) {
        Log.println(level.priority, tag, message)
    }
}
