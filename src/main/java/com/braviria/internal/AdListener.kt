package com.braviria.internal

import com.braviria.ads.AptError

/**
 * What the game hears of a shown ad, on the main looper.
 */
interface AdListener {
    fun onShown()
    fun onError(error: AptError)
    fun onFinished()
}
