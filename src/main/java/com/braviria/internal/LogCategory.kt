/*
 * Every message is prefixed with the calling thread's name and handed, with the current time, to
 * LogDispatcher, which writes it to Logcat under the category's tag, such as Braviria.ADS.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger.Level

/**
 * The SDK's log, one tag a category; nothing is written unless debug is on.
 */
internal enum class LogCategory {
    ADS, CORE, NETWORK;

    val tag: String get() = "Braviria.$name"

    /**
     * For example, "[main] Couldn't load".
     */
    fun format(text: String): String = "[${Thread.currentThread().name}] $text"

    /**
     * log writes at DEBUG level; of these methods, only log and error take a throwable.
     */
    fun log(message: String, throwable: Throwable? = null) = write(Level.DEBUG, message, throwable)

    fun info(message: String) = write(Level.INFO, message, null)

    fun warn(message: String) = write(Level.WARN, message, null)

    fun error(message: String, throwable: Throwable?) = write(Level.ERROR, message, throwable)

    private fun write(level: Level, message: String, throwable: Throwable?) {
        // The flag is checked on every call, so changing it takes effect at once.
        if (LogDispatcher.isEnabled()) {
            LogDispatcher.log(tag, level, format(message), System.currentTimeMillis(), throwable)
        }
    }
}
