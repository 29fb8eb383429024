package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.internal.ads.AdCallbackBase
import kotlinx.coroutines.launch

internal class AdShowCallback(
    private val session: AdSessionState,
    listener: AdListener
) : AdCallbackBase(listener) {

    /**
     * Sets ERROR first, so a later onFinished only counts the failure instead of finishing again.
     */
    override fun onError(error: AptError) {
        this.session.state = SessionState.ERROR
        LogCategory.ADS.log(message = "Couldn't show advertising: ${this.session.entry?.name}", throwable = error)
        // The error is reported at most once per session, even if onError is called repeatedly.
        if (this.session.errorReported.compareAndSet(false, true)) {
            val entry = this.session.entry
            if (entry != null) {
                val tracker = this.session.tracker.value
                tracker.launch {
                    ReportErrorCoroutine(tracker, entry, error).run()
                }
            }
        }
        // The session is finished as CACHE_ERROR only if no show has been reported yet.
        if (!this.session.showReported.get()) {
            this.session.finish(AdFailureReason.CACHE_ERROR)
        }
        this.session.cleanup()
        AppDispatchers.post(ErrorNotifier(this, error))
    }

    override fun onShown() {
        // The show is reported once, but ShowNotifier is posted on every call.
        if (this.session.showReported.compareAndSet(false, true)) {
            val entry = this.session.entry
            if (entry != null) {
                val tracker = this.session.tracker.value
                tracker.launch {
                    ReportShowCoroutine(tracker, entry).run()
                }
            }
        }
        AppDispatchers.post(ShowNotifier(this))
    }

    override fun onFinished() {
        // After an error, only the stats counter changes; cleanup and notification already
        // happened in onError.
        if (this.session.state == SessionState.ERROR) {
            val sessionManager = this.session.sessionManager.value
            synchronized(sessionManager) {
                sessionManager.adStats.errors++
            }
        }
        if (this.session.state != SessionState.ERROR) {
            this.session.state = SessionState.FINISHED
            this.session.cleanup()
            AppDispatchers.post(FinishNotifier(this))
        }
    }
}
