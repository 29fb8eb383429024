/*
 * A Robolectric test. It seeds preferences and the music volume, runs init, prefetch and show for
 * demo, then reads values back through the env bridge. It expects JS literals: strings in single
 * quotes with quotes escaped, booleans and numbers bare, and null for unknown keys.
 */
package com.braviria

import android.content.Context
import android.media.AudioManager
import android.preference.PreferenceManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class EnvTest : SdkTest() {

    @Test
    fun parametersAndConfigComeFromTheirSources() {
        // Only the old consent key is set at first, so tcfConsentString reads old until
        // IABTCF_TCString is written below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABConsent_ConsentString", "old").apply()
        app.getSharedPreferences("braviria_ad_ids", Context.MODE_PRIVATE).edit()
            .putString("GAID", "gaid-1").putBoolean("GAID_lat", false).putString("MRGS_DEVICE_ID", "it's").apply()
        // Sets the music stream to 7 before init; getSystemVolume is checked against it at the
        // end.
        app.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        // In seconds; the timestamps checked below must fall within five seconds of it.
        val start = System.currentTimeMillis() / 1000
        init()
        prefetch("demo")
        show("demo")
        assertEquals("'${app.packageName}'", env.getParameter("appBundle"))
        assertTrue(env.getParameter("appInstallTimestamp").toLong() in start..start + 5)
        assertEquals("'old'", env.getParameter("tcfConsentString"))
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_TCString", "new").apply()
        // Read again after the write, which shows the value isn't cached.
        assertEquals("'new'", env.getParameter("tcfConsentString"))
        assertEquals("'gaid-1'", env.getParameter("deviceGaid"))
        assertEquals("false", env.getParameter("appLatStatus"))
        assertEquals("'it\\'s'", env.getParameter("deviceMrgsId"))
        assertTrue(env.getParameter("tsLastServer").toLong() / 1000 in start..start + 5)
        assertEquals("null", env.getParameter("unknownKey"))
        assertEquals("7", env.getConfig("eventsMaxRetries"))
        // The test display has no cutout, so all four insets are 0.
        assertEquals("{\"top\":0,\"right\":0,\"bottom\":0,\"left\":0}", env.getScreenSafeAreas())
        assertEquals(46, env.getSystemVolume())
        env.debug("hello", 5)
        // The page's own timestamp, 5, leads the line, since LogDispatcher writes "<timestamp>
        // <message>" and the message ends with the text.
        assertTrue(ShadowLog.getLogsForTag("Braviria.ADS").any { it.msg.startsWith("5 ") && it.msg.endsWith("hello") })
    }
}
