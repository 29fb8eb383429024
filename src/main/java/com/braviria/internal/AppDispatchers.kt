/*
 * Posts work to the main looper, and hands out Dispatchers.IO lazily.
 */
package com.braviria.internal

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers

internal object AppDispatchers {
    val io = lazy { Dispatchers.IO }

    fun post(runnable: Runnable) {
        // A new Handler is made for each call; runnables still run in the order they were posted.
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
