/*
 * Device and OS facts, read through the context or Build. Most are Lazy values read once, so
 * values that change at runtime, such as screen size after rotation, locale or timezone, keep
 * their first reading. connectionType, cellConnectionType, userAgent and uiMode read afresh on
 * each call. Telephony, connectivity and WebView calls are wrapped in runCatching, so a throwing
 * call gives null rather than an exception.
 */
package com.braviria.internal

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import com.braviria.BraviriaParams
import com.braviria.MrgsProvider
import java.io.File
import java.util.Locale
import java.util.TimeZone

/**
 * The device's values; one whose API refuses (a missing permission) is null.
 */
internal class DeviceInfo(val context: Context, params: BraviriaParams, val adIdStore: AdIdStore) {
    /**
     * Games without a provider get one that always returns null.
     */
    val mrgsProvider = params.mrgsProvider ?: MrgsProvider { null }
    private val metrics get() = context.resources.displayMetrics
    /**
     * A getter, so the service is looked up on each access; inside runCatching, a null service
     * gives a null value.
     */
    private val telephony get() = context.getSystemService(TelephonyManager::class.java)!!
    val deviceModel = lazy { Build.MODEL }
    val deviceManufacturer = lazy { Build.MANUFACTURER }
    /**
     * Pixels at first reading; for example, 1080 by 2340 read in portrait stays that way after
     * rotation.
     */
    val deviceScreenWidth = lazy { metrics.widthPixels }
    val deviceScreenHeight = lazy { metrics.heightPixels }
    /**
     * The display's scale factor, 1.0 at 160 dpi.
     */
    val deviceScreenDensity = lazy { metrics.density }
    val deviceOperatorName = lazy { runCatching { telephony.networkOperatorName }.getOrNull() }
    /**
     * The operator's MCC and MNC together in one string.
     */
    val deviceOperatorPlmn = lazy { runCatching { telephony.networkOperator }.getOrNull() }
    val deviceHasTouchscreen = lazy { context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) }
    /**
     * True if any of these three su paths exists; no other places are checked.
     */
    val deviceIsRooted = lazy { listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() } }
    val osLang = lazy { Locale.getDefault().language }
    val osTimezone = lazy { TimeZone.getDefault().id }
    val osVersion = lazy { Build.VERSION.RELEASE }

    fun connectionType(): String? = runCatching {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Capabilities are null when there is no active network, which gives "none".
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        when {
            capabilities == null -> "none"
            // Wi-Fi is checked first, so a network with both transports reports wifi.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    }.getOrNull()

    /**
     * One of TelephonyManager's NETWORK_TYPE_ constants.
     */
    fun cellConnectionType(): Int? = runCatching { telephony.dataNetworkType }.getOrNull()

    /**
     * The default WebView user agent, or null when the call throws.
     */
    fun userAgent(): String? = runCatching { WebSettings.getDefaultUserAgent(context) }.getOrNull()

    /**
     * Unlike the other calls, this one isn't wrapped, so a missing service throws to the caller.
     */
    fun uiMode(): Int = context.getSystemService(UiModeManager::class.java)!!.currentModeType
}
