/*
 * A cached ad. info is the response data, read once; price defaults to 0.0.
 */
package com.braviria.internal

internal class CacheEntry(val name: String, val callback: PrefetchCallback, source: CacheInfoSource) {
    val info by lazy(source)
    val price: Double
        get() = info.optDouble("price", 0.0)
}
