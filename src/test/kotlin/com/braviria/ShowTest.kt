/*
 * Shows prefetched ads in a Robolectric activity and checks the outcome: the WebView loads the
 * cached index.html, dispatched native events reach the page as JavaScript, and after close the
 * listener calls, the one event sent to the server, the session counters and the cache folder are
 * checked.
 */
package com.braviria

import com.braviria.ads.AptError
import com.braviria.internal.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class ShowTest : SdkTest() {

    /**
     * Idling the main looper lets what close posted run before the asserts.
     */
    private fun close() {
        Braviria.close()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aShownAdGetsItsEventsIsReportedOnceAndIsDeletedWhenClosed() {
        init()
        prefetch("demo")
        show("demo")
        val controller = env.dispatcher()
        val webView = shadowOf(controller.webView)
        assertEquals("file://${cacheDir("demo/index.html")}", webView.lastLoadedUrl)
        assertSame(env, webView.getJavascriptInterface("APTEnv"))
        assertSame(env, webView.getJavascriptInterface("APTEnvAndroid"))
        // TimeUpdate(1500) must reach the page as currentTime 1.5, the value divided by 1000.
        controller.dispatch(TimeChangeEvent(TimeUpdate(1500)))
        ShadowLooper.idleMainLooper()
        assertTrue(webView.lastEvaluatedJavascript.endsWith("CustomEvent('timeChange', {detail: {\"currentTime\":1.5}}))"))
        controller.dispatch(NativeError(WrappedError(Exception("muted")), ErrorCode.SYSTEM_VOLUME))
        ShadowLooper.idleMainLooper()
        assertTrue(webView.lastEvaluatedJavascript.contains("\"code\":\"SYSTEM_VOLUME\""))
        // Each templateReady call adds a "shown" to calls, yet the server still gets a single show
        // event.
        env.templateReady()
        env.templateReady()
        close()
        assertEquals(listOf("shown", "shown", "finished"), calls)
        waitFor { server.events.isNotEmpty() }
        assertEquals("show", JSONObject(server.events.single()).getString("event"))
        assertEquals("1", env.getParameter("sessionAdsShown"))
        assertFalse(cacheDir("demo").exists())
    }

    @Test
    fun anAdWithoutIndexFailsOnceAndCloseOnlyCountsTheError() {
        init()
        prefetch("noindex")
        show("noindex")
        assertEquals(listOf("error"), calls)
        waitFor { server.events.isNotEmpty() }
        assertEquals("error", JSONObject(server.events.single()).getString("event"))
        assertNull(koin.get<AdCacheStorage>().entries["noindex"])
        assertFalse(cacheDir("noindex").exists())
        // The error count stays 0 after the failed show and rises to 1 only at close, which adds
        // no listener call.
        assertEquals("0", env.getParameter("sessionAdsErrors"))
        close()
        assertEquals(listOf("error"), calls)
        assertEquals("1", env.getParameter("sessionAdsErrors"))
    }

    @Test
    fun aptErrorKeepsTheCodeOfItsCause() {
        assertEquals(10009, AptError("bad", BadMessageException("bad", null)).code)
        assertEquals(10014, AptError("mute", MutePlayerException(Exception())).code)
    }
}
