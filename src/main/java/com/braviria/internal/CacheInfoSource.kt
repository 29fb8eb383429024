/*
 * Supplies an ad response's data object to CacheEntry's lazy info.
 */
package com.braviria.internal

import org.json.JSONObject

internal class CacheInfoSource(private val response: AdResponse) : () -> JSONObject {
    override fun invoke(): JSONObject = response.data
}
