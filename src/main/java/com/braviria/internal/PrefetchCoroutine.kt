/*
 * Loads an ad response on the IO dispatcher and turns it into a cache directory named after the
 * response. It copies any shared prefetch resources into that directory, writes data.json, then
 * downloads every resource in parallel as async children of the caller's scope. Once the entry
 * exists, any exception runs CacheCleanup under NonCancellable and is then rethrown.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

internal class PrefetchCoroutine(
    private val request: AdRequest,
    private val callback: PrefetchCallback,
    private val cacheManager: AdCacheStorage
) {

    suspend fun run(scope: CoroutineScope): CacheEntry {
        val response = withContext(AppDispatchers.io.value) {
            cacheManager.adService.load(request, callback)
        }
        val cacheFile = File(cacheManager.cacheDirectory, response.name)
        // This check runs before the entry and the try block exist, so an already-cached name
        // throws without running cleanup.
        if (cacheFile.exists()) {
            throw FileAlreadyExistsException(
                file = cacheFile,
                reason = "Cache is already exist for: ${response.name}"
            )
        }
        val entry = CacheEntry(response.name, callback, CacheInfoSource(response))
        try {
            // A false result from mkdirs means the directory could not be created, and it is
            // raised as an exception so the catch block cleans up.
            if (!cacheFile.exists() && !cacheFile.mkdirs()) {
                throw NoSuchFileException(
                    file = cacheFile,
                    reason = "Couldn't create directory for: ${response.name}."
                )
            }
            val prefetch = cacheManager.prefetchDirectory
            if (prefetch.exists()) {
                var success: Boolean
                try {
                    // With overwrite false, a clash with an existing file and any IOException both
                    // count as a failed copy.
                    success = prefetch.copyRecursively(target = cacheFile, overwrite = false)
                } catch (exception: IOException) {
                    LogCategory.CORE.log(message = "Couldn't copy directory", throwable = exception)
                    success = false
                }
                if (!success) {
                    throw NoSuchFileException(
                        file = cacheManager.prefetchDirectory,
                        reason = "Couldn't copy prefetch resources for: ${response.name}"
                    )
                }
            }
            File(cacheFile, "data.json").writeText(response.data.toString())
            // Falls back to 4 attempts and a 120000 ms (two-minute) timeout when the config or the
            // value is missing.
            val maxFileRequests =
                cacheManager.adService.config?.adCacheFileRequestRetries?.value ?: 4
            val timeout = cacheManager.adService.config?.adCacheFileRequestTimeout?.value ?: 120000L
            val downloads = ArrayList<Deferred<Any?>>()
            for (resource in response.resources) {
                downloads.add(
                    scope.async(AppDispatchers.io.value) {
                        PrefetchJob(
                            resource,
                            cacheFile,
                            response.name,
                            cacheManager,
                            maxFileRequests,
                            timeout
                        ).run()
                    }
                )
            }
            // awaitAll rethrows the first failed download, and because the downloads are children
            // of scope, that failure also cancels the others.
            downloads.awaitAll()
            return entry
        } catch (exception: Exception) {
            // Cleanup runs only when caching failed, and must not be cancelled.
            withContext(NonCancellable) {
                // NonCancellable lets cleanup finish even when the failure came from cancellation.
                CacheCleanup(cacheManager, entry, response.name, exception).run()
            }
            throw exception
        }
    }
}
