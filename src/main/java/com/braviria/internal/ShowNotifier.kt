/*
 * A Runnable that tells the callback's listener the ad is shown.
 */
package com.braviria.internal

import com.braviria.internal.ads.AdCallbackBase

internal class ShowNotifier(private val callback: AdCallbackBase) : Runnable {
    override fun run() = callback.listener.onShown()
}
