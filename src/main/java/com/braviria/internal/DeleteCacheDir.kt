/*
 * Recursively deletes the named subdirectory of the ad cache directory. If the subdirectory is
 * absent, it logs that and returns early. Any Exception thrown while deleting is logged, not
 * rethrown.
 */
package com.braviria.internal

import java.io.File

internal suspend fun deleteCacheDir(adCacheStorage: AdCacheStorage, cacheName: String) {
    val cacheDir = File(adCacheStorage.cacheDirectory, cacheName)

    if (!cacheDir.exists()) {
        LogCategory.ADS.info("Advertising cache $cacheName is not exists.")
        return
    }

    try {
        if (cacheDir.exists() || cacheDir.isDirectory) {
            cacheDir.deleteRecursively()
        }
    } catch (throwable: Exception) {
        LogCategory.CORE.error("Couldn't delete directory", throwable)
    }
}
