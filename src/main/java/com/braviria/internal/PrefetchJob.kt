/*
 * Downloads one ad resource into the ad's cache folder, trying up to maxFileRequests times and
 * stopping at the first success.
 */
package com.braviria.internal

import io.ktor.client.plugins.timeout
import java.io.File
import java.net.URI

internal class PrefetchJob(
    private val resource: String,
    private val cacheFile: File,
    private val name: String,
    private val storage: AdCacheStorage,
    private val maxFileRequests: Int,
    private val timeout: Long
) {

    /**
     * Each try is limited to timeout ms; the last failure is thrown.
     */
    suspend fun run() {
        var failure: Exception? = null
        // With maxFileRequests 3, two failures followed by a success write the file on the third
        // try and return.
        repeat(maxFileRequests) {
            try {
                // Each try's own limit is set through Ktor's HttpTimeout.
                val bytes = storage.adService.httpSession.fetch(HttpRequestCall(resource)) {
                    it.timeout { requestTimeoutMillis = timeout }
                }
                // The file is named after the URL path's last segment, without any query, so a
                // resource ending in img/a.png is saved as a.png.
                File(cacheFile, URI(resource).path.substringAfterLast('/')).writeBytes(bytes)
                return
            } catch (exception: Exception) {
                LogCategory.NETWORK.warn("Couldn't load $resource of $name: $exception")
                failure = exception
            }
        }
        // With zero or negative tries, no request runs and the !! throws a NullPointerException.
        throw failure!!
    }
}
