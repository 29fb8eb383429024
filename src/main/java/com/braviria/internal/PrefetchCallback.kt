package com.braviria.internal

import com.braviria.ads.AptError

/**
 * The prefetch caller's result: the cached ad's name, or why it couldn't be cached.
 */
interface PrefetchCallback {
    fun onCached(name: String)
    fun onFailed(error: AptError)
}
