/*
 * Implements the request-builder function type and leaves every request unchanged.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder

internal object NoOpRequestConfigurer : (HttpRequestBuilder) -> Unit {

    override fun invoke(builder: HttpRequestBuilder) {
        // Leaves the request unchanged.
    }
}
