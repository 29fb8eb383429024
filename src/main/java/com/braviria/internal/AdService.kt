/*
 * Turns API calls into values. load reads the /ad JSON into an AdResponse, and loadConfig stores
 * the /config JSON as the provider's remote config. Both go through get, which builds the URL from
 * host, prefix and path and decodes the fetched bytes as UTF-8.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import org.json.JSONObject

internal class AdService(val httpSession: HttpSession, private val configProvider: ConfigProvider) {

    val config: RemoteConfig?
        get() = configProvider.remoteConfig

    /**
     * Loads the slot's ad. A resource URL with a leading '/' is relative to the API host.
     */
    suspend fun load(request: AdRequest, callback: PrefetchCallback): AdResponse {
        // A body without name, data or resources makes load throw a JSONException.
        val json = JSONObject(get("/ad?slot=${request.slot}"))
        val resources = json.getJSONArray("resources")
        return AdResponse(json.getString("name"), json.getJSONObject("data"), List(resources.length()) {
            // A path such as /r/a.png becomes apiHost plus /r/a.png, without the URL prefix; URLs
            // not starting with a slash are kept as they are.
            resources.getString(it).let { url -> if (url.startsWith("/")) configProvider.apiHost() + url else url }
        })
    }

    suspend fun loadConfig() {
        // Any failure is logged and leaves remoteConfig null, so every reader must handle a
        // missing config.
        configProvider.remoteConfig = try {
            RemoteConfig(JSONObject(get("/config")))
        } catch (exception: Exception) {
            LogCategory.CORE.error("Couldn't load remote config", exception)
            null
        }
    }

    private suspend fun get(path: String): String =
        httpSession.fetch(HttpRequestCall(configProvider.apiUrl(path))).decodeToString()
}
