/*
 * Each value is a Lazy that reads its key on first access. has is checked first because
 * optBoolean, optLong and optInt return false or 0 for an absent key, so without that check a
 * missing key couldn't be told from a zero.
 */
package com.braviria.internal

import org.json.JSONObject

/**
 * The server's config. Each value is named as its key and is null when the key is absent.
 */
internal class RemoteConfig(val json: JSONObject) {
    val debugRemoteEnabled = value("debugRemoteEnabled", JSONObject::optBoolean)
    val eventsRetryTimeout = value("eventsRetryTimeout", JSONObject::optLong)
    val eventsMaxRetries = value("eventsMaxRetries", JSONObject::optInt)
    val eventsTimeout = value("eventsTimeout", JSONObject::optLong)
    val eventsErrorServerCallEnabled = value("eventsErrorServerCallEnabled", JSONObject::optBoolean)
    val backgroundUrlTimeout = value("backgroundUrlTimeout", JSONObject::optLong)
    val eventsBackgroundUrlErrorsEnabled = value("eventsBackgroundUrlErrorsEnabled", JSONObject::optBoolean)
    val eventsIsViewEnabled = value("eventsIsViewEnabled", JSONObject::optBoolean)
    /**
     * These two are derived by providers over this config rather than read from one key.
     */
    val adCacheFileRequestTimeout = lazy(CacheTimeoutProvider(this))
    val adCacheFileRequestRetries = lazy(CacheRetriesProvider(this))
    val prefetchFileRequestTimeout = value("prefetchFileRequestTimeout", JSONObject::optLong)
    val prefetchFileRequestRetries = value("prefetchFileRequestRetries", JSONObject::optInt)

    /**
     * For eventsMaxRetries, 7 gives 7 and an absent key gives null. A present non-number gives 0,
     * because optInt falls back to 0.
     */
    private fun <T> value(key: String, read: (JSONObject, String) -> T): Lazy<T?> =
        lazy { if (json.has(key)) read(json, key) else null }
}
