/*
 * A Runnable that tells the callback's listener the ad has finished.
 */
package com.braviria.internal

import com.braviria.internal.ads.AdCallbackBase

internal class FinishNotifier(private val callback: AdCallbackBase) : Runnable {
    override fun run() = callback.listener.onFinished()
}
