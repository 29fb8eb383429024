/*
 * Reads adCacheFileRequestTimeout from the remote config JSON, or returns null when the key is
 * absent.
 */
package com.braviria.internal

internal class CacheTimeoutProvider(
    private val config: RemoteConfig
) : () -> Long? {

    override fun invoke(): Long? {
        return when {
            config.json.has("adCacheFileRequestTimeout") -> config.json.optLong("adCacheFileRequestTimeout")
            else -> null
        }
    }
}
