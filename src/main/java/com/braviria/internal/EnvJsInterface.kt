/*
 * Exposes host app, user, device, consent, session and configuration data to JavaScript in a
 * WebView through @JavascriptInterface methods, under the object names passed to JsBridgeBase.
 * Script calls getParameter or getConfig with a key. A when-expression maps that key to a value
 * read from the injected providers, and jsLiteral turns the value into text the script can
 * evaluate. The other methods log script debug messages, announce template readiness as an event,
 * and report safe areas and system volume. They use the dispatcher() context for dispatch,
 * safeAreas and application. An unknown key produces a warning and the text null.
 */
package com.braviria.internal

import android.content.Context
import android.media.AudioManager
import android.webkit.JavascriptInterface

import com.braviria.BraviriaParams
import com.braviria.internal.logger.Logger.Level

import org.json.JSONException
import org.json.JSONObject

internal class EnvJsInterface(
    val params: BraviriaParams,
    val config: ConfigProvider,
    val appInfo: AppInfo,
    val userInfo: UserInfo,
    val consentManager: ConsentManager,
    val deviceInfo: DeviceInfo,
    val networkStats: NetworkStats,
    val sessionManager: SessionManager,
) : JsBridgeBase(legacyObjectName = "APTEnvAndroid", objectName = "APTEnv") {

    /**
     * Logs a script message under the ADS category at DEBUG level. A timestamp of zero or less is
     * replaced by the current time, so script may pass 0 when it has none.
     */
    @JavascriptInterface
    fun debug(msg: String, timestamp: Long) {
        val ts = if (timestamp > 0) timestamp else System.currentTimeMillis()
        val category = LogCategory.ADS
        val text = "[APTEnv] debug: $msg"
        // Checked first so that formatting and logging are skipped entirely while log dispatch is
        // off.
        if (LogDispatcher.isEnabled()) {
            LogDispatcher.log(category.tag, Level.DEBUG, category.format(text), ts)
        }
    }

    /**
     * Called by script once its template is ready; the notice is forwarded as a TemplateReadyEvent
     * through dispatch in the dispatcher() context.
     */
    @JavascriptInterface
    fun templateReady() {
        with(dispatcher()) {
            dispatch(TemplateReadyEvent())
        }
    }

    /**
     * Returns the four safeAreas insets as a JSON object string with keys top, right, bottom and
     * left, e.g. {"top":24,"right":0,"bottom":48,"left":0}.
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun getScreenSafeAreas(): String = with(dispatcher()) {
        val jsonObject = JSONObject()
        jsonObject.put("top", safeAreas.top)
        jsonObject.put("right", safeAreas.right)
        jsonObject.put("bottom", safeAreas.bottom)
        jsonObject.put("left", safeAreas.left)
        jsonObject.toString()
    }

    /**
     * Returns the music stream volume as a whole-number percentage of its maximum. For example,
     * level 7 of 15 gives 7 / 15.0 * 100 = 46.67, which is truncated to 46.
     */
    @JavascriptInterface
    fun getSystemVolume(): Int = with(dispatcher()) {
        // The fallback value returned to script when reading the volume throws.
        var currentVolume = 100
        try {
            val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val currentVolumeStream = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // Dividing by a Float keeps the fraction; integer division would turn every level
            // below the maximum into 0.
            currentVolume = (currentVolumeStream / maxVolume.toFloat() * 100).toInt()
        } catch (throwable: Exception) {
            // The failure is wrapped, logged, and dispatched as a NativeError with code
            // SYSTEM_VOLUME. The call still returns the fallback of 100 rather than throwing into
            // script.
            val ex = WrappedError(throwable)
            LogCategory.ADS.error("Couldn't get system volume", ex)
            dispatch(NativeError(ex, ErrorCode.SYSTEM_VOLUME))
        }

        currentVolume
    }

    /**
     * Looks up one host value by key for script. Each branch yields whatever type its source
     * provides, and jsLiteral formats it at the end. deviceMrgsId prefers the mrgsProvider value
     * and falls back to the stored MRGS_DEVICE_ID. The appLatStatus keys return describe() for the
     * matching stored id, or true when no id of that type is held.
     */
    @JavascriptInterface
    fun getParameter(name: String): String {
        // For appInstallTimestamp, the stored value is divided by 1000, e.g. 1650000000500 becomes
        // 1650000000. A missing entry, read as -1, stays -1 because takeIf skips the division,
        // which would otherwise turn it into 0.
        val result = when (name) {
            "appInstallerName" -> appInfo.appInstallerName.value
            "appVersion" -> appInfo.appVersion.value
            "appBuild" -> appInfo.appBuild.value
            "appBundle" -> appInfo.appBundle.value
            "appInstallTimestamp" -> appInfo.preferences.value
                .getLong("appInstallTimestamp", -1)
                .takeIf { it != -1L }?.let { it / 1000 } ?: -1L

            "appUserEmail" -> userInfo.email
            "appUserAge" -> userInfo.age
            "appUserGender" -> userInfo.gender.id
            "idAppUserMyGames" -> userInfo.platformUserId()
            "idAppUser" -> userInfo.appUserId()
            "idAppInstance" -> appInfo.idAppInstance.value
            "consentString" -> params.consentString
            "gdprApplies" -> params.gdprApplies
            "tcfConsentString" -> consentManager.preferences.value.run {
                // The IABTCF_TCString key is read first, and IABConsent_ConsentString only if the
                // first is absent; if both are missing, the result is null.
                getString("IABTCF_TCString", null)
                    ?: getString("IABConsent_ConsentString", null)
            }

            "tcfGdprApplies" -> consentManager.tcfGdprApplies()
            "gppConsentString" -> consentManager.preferences.value
                .getString("IABGPP_HDR_GppString", null)

            "gppSectionsApplies" -> consentManager.preferences.value
                .getString("IABGPP_GppSID", null)

            "sectionsApplies" -> params.sectionsApplies
            "usPrivacyConsentString" -> consentManager.preferences.value
                .getString("IABUSPrivacy_String", null)

            "deviceConnectionType" -> deviceInfo.connectionType()
            "deviceCellConnectionType" -> deviceInfo.cellConnectionType()
            "deviceScreenOrientation" -> ScreenInfo.from(deviceInfo.context.resources).orientation
            "deviceModel" -> deviceInfo.deviceModel.value
            "deviceManufacturer" -> deviceInfo.deviceManufacturer.value
            "deviceScreenWidth" -> deviceInfo.deviceScreenWidth.value
            "deviceScreenHeight" -> deviceInfo.deviceScreenHeight.value
            "deviceScreenDensity" -> deviceInfo.deviceScreenDensity.value

            "deviceOperatorName" -> deviceInfo.deviceOperatorName.value
            "deviceOperatorPlmn" -> deviceInfo.deviceOperatorPlmn.value
            "deviceImei" -> params.deviceImei
            "deviceHasTouchscreen" -> deviceInfo.deviceHasTouchscreen.value
            "deviceUserAgent" -> deviceInfo.userAgent()
            "deviceUiMode" -> deviceInfo.uiMode()
            "deviceIsRooted" -> deviceInfo.deviceIsRooted.value
            "osLang" -> deviceInfo.osLang.value
            "osTimezone" -> deviceInfo.osTimezone.value
            "osVersion" -> deviceInfo.osVersion.value
            "osName" -> "Android"
            "sdkVersion" -> "0.0.4"
            "appLang" -> appInfo.appLang.value
            "idSession" -> sessionManager.adStats.id
            "tsLastClient" -> networkStats.preferences.value.getLong("tsLastClient", 0L)
            "tsLastServer" -> networkStats.preferences.value.getLong("tsLastServer", 0L)
            "sessionStart" -> sessionManager.adStats.start
            "sessionAdsShown" -> sessionManager.adStats.shown
            "sessionAdsErrors" -> sessionManager.adStats.errors
            "sessionAdsMaxPrice" -> sessionManager.adStats.maxPrice
            "sessionAdsAvgPrice" -> sessionManager.adStats.avgPrice
            "deviceAfid" -> deviceInfo.adIdStore.idValue(IdType.AFID)
            "deviceAsid" -> deviceInfo.adIdStore.idValue(IdType.ASID)
            "deviceGaid" -> deviceInfo.adIdStore.idValue(IdType.GAID)
            "deviceMrgsId" -> deviceInfo.mrgsProvider.getMrgsDeviceId()
                ?: deviceInfo.adIdStore.idValue(IdType.MRGS_DEVICE_ID)

            "deviceOaid" -> deviceInfo.adIdStore.idValue(IdType.OAID)
            "deviceOdid" -> deviceInfo.adIdStore.idValue(IdType.ODID)
            "deviceHasAf" -> deviceInfo.adIdStore.hasId(IdType.AFID)
            "deviceHasGms" -> deviceInfo.adIdStore.hasId(IdType.GAID)
            "deviceHasHms" -> deviceInfo.adIdStore.hasId(IdType.OAID)
            "appLatStatus" -> deviceInfo.adIdStore.idsByType[IdType.GAID]?.describe() ?: true
            "appLatStatusAf" -> deviceInfo.adIdStore.idsByType[IdType.AFID]?.describe() ?: true
            "appLatStatusHms" -> deviceInfo.adIdStore.idsByType[IdType.OAID]?.describe() ?: true
            "deviceAndroidId" -> params.deviceAndroidId
            "deviceMac" -> params.deviceMac

            else -> {
                // An unrecognised key is logged as a warning and yields null, which jsLiteral
                // renders as the text null.
                LogCategory.ADS.warn("APTEnv#getParameter unknown key: $name")
                null
            }
        }

        // For example, the String O'Brien becomes 'O\'Brien' with the surrounding quotes included.
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again.
        return jsLiteral(result)
    }

    /**
     * Returns one SDK setting by key for script. Values from ConfigProvider methods are used
     * directly, while remote settings fall back to fixed defaults when remoteConfig or the
     * individual entry is null.
     */
    @JavascriptInterface
    fun getConfig(name: String): String {
        // Read once into a local so that every branch sees the same remoteConfig reference, which
        // may be null.
        val remoteConfig = config.remoteConfig

        // For example, with no remote config, eventsMaxRetries yields 100 and is returned as the
        // text 100, while debugRemoteEnabled yields false.
        val result = when (name) {
            "debugEnabled" -> config.debugEnabled()
            "debugRemoteEnabled" ->
                remoteConfig?.debugRemoteEnabled?.value
                    ?: false

            "apiUrlPrefix" -> config.apiUrlPrefix()
            "apiHost" -> config.apiHost()
            "sessionTimeout" -> config.sessionTimeout()
            "eventsRetryTimeout" ->
                remoteConfig?.eventsRetryTimeout?.value
                    ?: 120000L

            "eventsMaxRetries" ->
                remoteConfig?.eventsMaxRetries?.value
                    ?: 100

            "eventsTimeout" ->
                remoteConfig?.eventsTimeout?.value
                    ?: 60000L

            "eventsErrorServerCallEnabled" ->
                remoteConfig?.eventsErrorServerCallEnabled?.value
                    ?: false

            "backgroundUrlTimeout" ->
                remoteConfig?.backgroundUrlTimeout?.value
                    ?: 60000L

            "prefetchTimeout" -> config.prefetchTimeout()
            "eventsBackgroundUrlErrorsEnabled" ->
                remoteConfig?.eventsBackgroundUrlErrorsEnabled?.value
                    ?: false

            "eventsIsViewEnabled" ->
                remoteConfig?.eventsIsViewEnabled?.value
                    ?: false

            "adCacheFileRequestTimeout" ->
                remoteConfig?.adCacheFileRequestTimeout?.value
                    ?: 120000L

            "adCacheFileRequestRetries" ->
                remoteConfig?.adCacheFileRequestRetries?.value
                    ?: 4

            "prefetchFileRequestTimeout" ->
                remoteConfig?.prefetchFileRequestTimeout?.value
                    ?: 60000L

            "prefetchFileRequestRetries" ->
                remoteConfig?.prefetchFileRequestRetries?.value
                    ?: 2

            else -> {
                // As in getParameter, an unrecognised key is logged as a warning and the script
                // receives null.
                LogCategory.ADS.warn("APTEnv#getConfig unknown key: $name")
                null
            }
        }

        return jsLiteral(result)
    }

    // Strings are escaped and quoted so the value can be used as a JS literal
    private fun jsLiteral(value: Any?) =
        if (value is String) "'${value.replace("\\", "\\\\").replace("'", "\\'")}'" else value.toString()
}
