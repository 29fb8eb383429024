/*
 * Checks prefetch through SdkTest's blocking helper: a first prefetch fills the ad's cache folder,
 * a second fails and leaves it in place, and a missing resource removes the folder after a number
 * of requests set by config.json.
 */
package com.braviria

import com.braviria.ads.AptError
import io.ktor.client.plugins.ClientRequestException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import java.io.File

class PrefetchTest : SdkTest() {

    @Test
    fun prefetchCachesTheAdAndKeepsItOnASecondPrefetch() {
        // Written before init, this file is expected to turn up among the demo ad's cached files.
        File(app.cacheDir, "braviria/prefetch").apply { mkdirs() }.resolve("shared.js").writeText("1")
        init()
        assertEquals("demo", prefetch("demo"))
        val dir = cacheDir("demo")
        assertEquals(setOf("data.json", "index.html", "style.css", "shared.js"), dir.list()!!.toSet())
        assertEquals(1.5, JSONObject(File(dir, "data.json").readText()).getDouble("price"), 0.0)
        assertTrue((prefetch("demo") as AptError).cause is FileAlreadyExistsException)
        assertTrue(File(dir, "index.html").exists())
    }

    @Test
    fun aMissingResourceRemovesTheAdAfterTheConfiguredTries() {
        init()
        assertTrue((prefetch("broken") as AptError).cause is ClientRequestException)
        assertFalse(cacheDir("broken").exists())
        assertEquals(1, server.requests.count { it.endsWith("/missing.css") })
    }

    @Test
    fun fileRequestsDefaultToFourTries() {
        // With an empty config the file requests fall back to four tries, where the sample config
        // leads to one.
        File(data, "config.json").writeText("{}")
        init()
        prefetch("broken")
        assertEquals(4, server.requests.count { it.endsWith("/missing.css") })
    }
}
