/*
 * One request: a URL, a method (GET by default) and an optional JSON body.
 */
package com.braviria.internal

import io.ktor.http.HttpMethod

internal class HttpRequestCall(
    val url: String,
    val method: HttpMethod = HttpMethod.Get,
    val body: String? = null
)
