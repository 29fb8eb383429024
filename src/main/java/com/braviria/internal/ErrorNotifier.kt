/*
 * A Runnable that passes one error to the callback's listener, so it can be posted to a looper.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.internal.ads.AdCallbackBase

internal class ErrorNotifier(private val callback: AdCallbackBase, private val error: AptError) : Runnable {
    override fun run() = callback.listener.onError(error)
}
