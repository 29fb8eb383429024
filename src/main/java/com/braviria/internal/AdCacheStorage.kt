package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal typealias Repository = AdCacheStorage

/**
 * A folder per cached ad; prefetchDirectory's files, when it exists, are copied into each new one.
 */
internal class AdCacheStorage(context: Context, val adService: AdService, scope: CoroutineScope) {
    val cacheDirectory = File(context.cacheDir, "braviria/ads")
    val prefetchDirectory = File(context.cacheDir, "braviria/prefetch")
    val entries = ConcurrentHashMap<String, CacheEntry>()
    val initJob = scope.launch(start = CoroutineStart.LAZY) { cacheDirectory.mkdirs() }
    val readyJob = scope.launch(start = CoroutineStart.LAZY) { adService.loadConfig() }
}
