/*
 * Handles show-lifecycle events for one ad session and posts a notifier to the app dispatcher
 * after each. The compare-and-set flags errorReported and showReported let the error and show
 * reports launch at most once per session, and only when the session has an entry. The ERROR state
 * set by onError steers onFinished away from the normal finish path.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.internal.ads.AdCallbackBase
import kotlinx.coroutines.launch

internal class AdShowCallback(
    private val session: AdSessionState,
    listener: AdListener
) : AdCallbackBase(listener) {

    override fun onError(error: AptError) {
        session.state = SessionState.ERROR
        LogCategory.ADS.log(message = "Couldn't show advertising: ${session.entry?.name}", throwable = error)
        if (session.errorReported.compareAndSet(false, true)) {
            val entry = session.entry
            if (entry != null) {
                val tracker = session.tracker.value
                tracker.launch {
                    ReportErrorCoroutine(tracker, entry, error).run()
                }
            }
        }
        // Only a failure before any show was reported finishes the session as CACHE_ERROR.
        if (!session.showReported.get()) {
            session.finish(AdFailureReason.CACHE_ERROR)
        }
        session.cleanup()
        AppDispatchers.post(ErrorNotifier(this, error))
    }

    override fun onShown() {
        if (session.showReported.compareAndSet(false, true)) {
            val entry = session.entry
            if (entry != null) {
                val tracker = session.tracker.value
                tracker.launch {
                    ReportShowCoroutine(tracker, entry).run()
                }
            }
        }
        AppDispatchers.post(ShowNotifier(this))
    }

    override fun onFinished() {
        // After an error, finishing only raises the shared error count under the session manager's
        // lock, with no FINISHED state and no finish notifier.
        if (session.state == SessionState.ERROR) {
            val sessionManager = session.sessionManager.value
            synchronized(sessionManager) {
                sessionManager.adStats.errors++
            }
        }
        if (session.state != SessionState.ERROR) {
            session.state = SessionState.FINISHED
            session.cleanup()
            AppDispatchers.post(FinishNotifier(this))
        }
    }
}
