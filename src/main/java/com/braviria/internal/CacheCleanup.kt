/*
 * Undoes a failed cache: it logs the failure, drops the entry if it is still mapped under its
 * name, and deletes the entry's folder.
 */
package com.braviria.internal

internal class CacheCleanup(
    private val storage: AdCacheStorage,
    private val entry: CacheEntry,
    private val name: String,
    private val exception: Exception
) {
    suspend fun run() {
        LogCategory.ADS.error("Couldn't cache advertising: $name", exception)
        storage.entries.remove(name, entry)
        deleteCacheDir(storage, name)
    }
}
