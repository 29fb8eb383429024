/*
 * Checks what init builds: the Koin graph, the remote config and the cache folder, and without
 * config.json the defaults, quiet logging when debug is off and an install timestamp kept across a
 * restart.
 */
package com.braviria

import android.content.Context
import android.content.res.AssetManager
import com.braviria.internal.ConfigProvider
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.stopKoin
import org.robolectric.shadows.ShadowLog
import java.io.File

class StartTest : SdkTest() {

    @Test
    fun initStartsKoinAndLoadsTheRemoteConfig() {
        init()
        assertEquals(7, koin.get<ConfigProvider>().remoteConfig!!.eventsMaxRetries.value)
        assertSame(app.assets, koin.get<AssetManager>())
        assertSame(app, koin.get<Lazy<Context>>().value)
        assertTrue(cacheDir("").isDirectory)
    }

    @Test
    fun missingSourcesFallBackAndTheInstallTimeStays() {
        File(data, "config.json").delete()
        init(debug = false, mrgsProvider = { "handed" })
        assertNull(koin.get<ConfigProvider>().remoteConfig)
        assertEquals("100", env.getConfig("eventsMaxRetries"))
        // getParameter answers in JavaScript literal form: null bare, strings in single quotes, as
        // deviceMrgsId shows.
        assertEquals("null", env.getParameter("tcfConsentString"))
        assertEquals("null", env.getParameter("deviceGaid"))
        assertEquals("true", env.getParameter("appLatStatus"))
        assertEquals("'handed'", env.getParameter("deviceMrgsId"))
        env.debug("hello", 5)
        assertTrue(ShadowLog.getLogs().none { it.tag.startsWith("Braviria") })
        val installed = env.getParameter("appInstallTimestamp")
        stopKoin()
        // Over a second passes before the second init, so a recomputed timestamp would differ and
        // equality shows the first one was kept.
        Thread.sleep(1100)
        init()
        assertEquals(installed, env.getParameter("appInstallTimestamp"))
    }
}
