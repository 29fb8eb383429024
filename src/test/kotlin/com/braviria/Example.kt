/*
 * Runs the SDK's whole flow in one test and prints each result: init, prefetch and show "demo",
 * then act as the template by calling the WebView's APTEnv interface directly, and last close and
 * print what the listener recorded.
 */
package com.braviria

import com.braviria.internal.EnvJsInterface
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** The README's example: the game's and the template's part, against the stand-in server. */
class Example : SdkTest() {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        init()
        println("prefetch: cached ${prefetch("demo")}")
        show("demo")
        // The Robolectric shadow hands back the object registered as "APTEnv", so the template's
        // calls need no JavaScript to run.
        val apt = shadowOf(env.dispatcher().webView).getJavascriptInterface("APTEnv") as EnvJsInterface
        apt.templateReady()
        apt.debug("hello from the template", 0)
        listOf("appBundle", "deviceModel", "idSession").forEach { println("getParameter($it) = ${apt.getParameter(it)}") }
        listOf("apiHost", "eventsMaxRetries", "eventsTimeout").forEach { println("getConfig($it) = ${apt.getConfig(it)}") }
        println("getScreenSafeAreas() = ${apt.getScreenSafeAreas()}, getSystemVolume() = ${apt.getSystemVolume()}")
        Braviria.close()
        ShadowLooper.idleMainLooper()
        println("listener heard: $calls")
    }
}
