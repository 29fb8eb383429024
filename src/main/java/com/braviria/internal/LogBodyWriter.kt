/*
 * Drains the outgoing request body from the channel into a log buffer and ends it with an "-->
 * END" line that names the HTTP method. An empty or unreadable body gives only that line. Encoded
 * request or content headers hide the body, and a body that is not printable is replaced by its
 * size.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.core.readText
import java.nio.charset.Charset

internal class LogBodyWriter(
    private val channel: ByteChannel,
    private val charset: Charset,
    private val request: HttpRequestBuilder,
    private val output: StringBuilder,
    private val content: OutgoingContent
) {
    suspend fun write() {
        // A failed read becomes null rather than an exception, so body logging cannot break the
        // request.
        val body: String? = runCatching { channel.readRemaining().readText(charset = charset) }.getOrNull()
        val method: String = request.method.value
        if (body == null || body.isEmpty()) {
            output.append("--> END $method").append('\n')
            return
        }
        if (LogFilter.isEncoded(request.headers.entries()) || LogFilter.isEncoded(content.headers.entries())) {
            output.append("--> END $method (encoded body omitted)").append('\n')
            return
        }

        if (LogFilter.isPrintable(body)) {
            output.append(body).append('\n')
            // The size is the channel's total bytes read after draining, so a 12-byte body logs
            // "(12-byte body)".
            output.append("--> END $method (${channel.totalBytesRead}-byte body)").append('\n')
        } else {
            output.append("--> END $method (binary ${channel.totalBytesRead}-byte body omitted)").append('\n')
        }
    }
}
