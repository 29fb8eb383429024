package com.braviria.internal

import com.braviria.BraviriaParams

internal class ConfigProvider(private val params: BraviriaParams) {

    /**
     * Set when the cache's readyJob has fetched it; null until then, or when that failed.
     */
    @Volatile
    var remoteConfig: RemoteConfig? = null

    fun debugEnabled() = params.debug

    fun apiUrlPrefix() = params.apiUrlPrefix

    fun apiHost() = params.apiHost

    fun apiUrl(path: String) = apiHost() + apiUrlPrefix() + path

    fun sessionTimeout() = params.sessionTimeout

    fun prefetchTimeout() = params.prefetchTimeout
}
