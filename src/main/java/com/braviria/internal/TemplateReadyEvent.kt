/*
 * The page's ready signal, which AdController turns into onShown.
 */
package com.braviria.internal

internal class TemplateReadyEvent : JsEvent("templateReady")
