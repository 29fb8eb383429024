/*
 * Waits for the cache storage's init job and then its ready job, then runs the prefetch in a fresh
 * coroutine scope.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import kotlinx.coroutines.coroutineScope

internal class PrefetchAwaiter(
    private val cacheManager: AdCacheStorage,
    private val callback: PrefetchCallback,
    private val request: AdRequest
) {

    suspend fun await(): CacheEntry {
        cacheManager.initJob.join()
        cacheManager.readyJob.join()
        // coroutineScope returns only after every child download launched on this scope has
        // finished.
        return coroutineScope {
            PrefetchCoroutine(request, callback, cacheManager).run(this)
        }
    }
}
