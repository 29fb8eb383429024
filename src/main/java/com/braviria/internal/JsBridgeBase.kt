/*
 * Exposes a subclass's methods to an ad page under two JavaScript names, and keeps the controller
 * it serves.
 */
package com.braviria.internal

internal abstract class JsBridgeBase(
    private val legacyObjectName: String,
    private val objectName: String
) {
    /**
     * lateinit, so dispatcher throws until attach has run.
     */
    private lateinit var controller: AdController

    fun attach(controller: AdController) {
        this.controller = controller
        controller.webView.addJavascriptInterface(this, objectName)
        // Both names lead to the same object, so pages that use either name find it.
        controller.webView.addJavascriptInterface(this, legacyObjectName)
    }

    fun dispatcher(): AdController = controller
}
