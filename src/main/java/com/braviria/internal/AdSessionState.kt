/*
 * Holds the state of one show: the entry being shown, once-only report flags and the reason a show
 * ended. finish drops the entry from the cache map and cleanup deletes its folder. Its
 * dependencies come lazily from the Koin graph.
 */
package com.braviria.internal

import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.atomic.AtomicBoolean

internal class AdSessionState(val entry: CacheEntry?) : KoinComponent {
    /**
     * Volatile, so a write on one thread is seen by readers on other threads.
     */
    @Volatile
    var state = SessionState.SHOWING
    var failureReason: AdFailureReason? = null
    /**
     * compareAndSet on these flags lets exactly one caller switch each one from false to true.
     */
    val errorReported = AtomicBoolean()
    val showReported = AtomicBoolean()
    val tracker: Lazy<Tracker> = inject()
    val sessionManager: Lazy<SessionManager> = inject()
    private val storage: Lazy<AdCacheStorage> = inject()

    /**
     * Keeps why the show failed and forgets the entry.
     */
    fun finish(reason: AdFailureReason) {
        failureReason = reason
        // The two-argument remove drops the mapping only while it still points to this entry, so a
        // newer prefetch under the same name survives.
        entry?.let { storage.value.entries.remove(it.name, it) }
    }

    /**
     * Deletes the entry's folder: an ad shows once.
     */
    fun cleanup() {
        val entry = entry ?: return
        // Blocks the calling thread until the folder delete finishes.
        runBlocking { deleteCacheDir(storage.value, entry.name) }
    }
}
