/*
 * Reads adCacheFileRequestRetries from the remote config JSON, or returns null when the key is
 * absent.
 */
package com.braviria.internal

internal class CacheRetriesProvider(
    private val config: RemoteConfig
) : () -> Int? {

    override fun invoke(): Int? {
        return when {
            config.json.has("adCacheFileRequestRetries") -> config.json.optInt("adCacheFileRequestRetries")
            else -> null
        }
    }
}
