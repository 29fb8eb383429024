/*
 * Runs one shown ad inside its WebView. load opens the cached page, or dispatches a native error
 * when the file is missing. The two dispatch methods carry native-side events to the page as
 * CustomEvents posted to the main looper, and also to the show callback: a template-ready event
 * becomes onShown, and an error that passes NativeErrorPredicate becomes onError. close detaches
 * and destroys the view, then ends with onFinished.
 */
package com.braviria.internal

import android.app.Application
import android.graphics.Insets
import android.view.ViewGroup
import android.webkit.WebView
import com.braviria.ads.AptError
import java.io.File
import java.io.FileNotFoundException

internal class AdController(
    val application: Application,
    val webView: WebView,
    private val callback: AdShowCallback
) {
    /**
     * Zero insets when the view isn't attached or the display has no cutout.
     */
    val safeAreas: Insets
        get() = webView.rootWindowInsets?.displayCutout?.run {
            Insets.of(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom)
        } ?: Insets.NONE

    fun load(index: File?) {
        if (index != null && index.exists()) {
            webView.loadUrl("file://$index")
        } else {
            dispatch(NativeError(WrappedError(FileNotFoundException("No cached ad: $index")), ErrorCode.NATIVE_FAILURE))
        }
    }

    /**
     * Any event but the template's readiness reaches the page as a DOM event.
     */
    fun dispatch(event: JsEvent) {
        if (event is TemplateReadyEvent) {
            callback.onShown()
        } else {
            // The name and the payload's JSON text go into the script as they are. The JSON text
            // serves as a JS object literal for the event's detail.
            val script = "window.dispatchEvent(new CustomEvent('${event.name}', {detail: ${event.payload}}))"
            // evaluateJavascript must run on the main thread, so the call is posted there from
            // whatever thread dispatch ran on.
            AppDispatchers.post { webView.evaluateJavascript(script, null) }
        }
    }

    /**
     * A native failure also fails the show.
     */
    fun dispatch(error: AppError) {
        // The page always hears of the error first, for example with detail
        // {"code":"NATIVE_FAILURE","source":"NATIVE"}.
        dispatch(JsEvent("error").apply { payload.put("code", error.code.name).put("source", error.source.name) })
        if (NativeErrorPredicate(error)) {
            // The message and cause come from the WrappedError, whose cause is the original
            // exception, so the game's AptError keeps that exception as its cause.
            val wrapped = (error as NativeError).error
            callback.onError(AptError(wrapped.message, wrapped.cause))
        }
    }

    fun close() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        // The view is removed from its parent before it is destroyed, and onFinished is called
        // last.
        webView.destroy()
        callback.onFinished()
    }
}
