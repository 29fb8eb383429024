/*
 * Sends the SDK's HTTP requests through one Ktor CIO client and returns response bodies as bytes.
 * fetch is the entry point: it suspends through send, a hand-built continuation state machine,
 * which runs execute. After each response that doesn't throw, execute stores the local time and
 * the server's Date header in the network preferences. A client plugin logs every request line
 * together with its body.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.*
import io.ktor.http.*
import io.ktor.http.content.ByteArrayContent
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.*
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class HttpSession(private val networkStats: NetworkStats) {

    private val client = HttpClient(CIO) {
        // A non-2xx status throws a ResponseException, so callers see failures only as exceptions.
        expectSuccess = true
        // Installed without defaults, so only requests that set a timeout, such as PrefetchJob's,
        // get a limit.
        install(HttpTimeout)
        // The buffer starts with "--> " followed by the method, the URL and a newline, and the
        // body text is added after it.
        install(createClientPlugin("RequestLogger") {
            // The request line and its body go to the network log as one entry.
            onRequest { request, content ->
                val buffer = StringBuilder("--> ${request.method.value} ${request.url.buildString()}\n")
                // The inner launch writes a byte-array body into the channel and then closes it;
                // other content writes nothing. Closing the channel in either case ends the input
                // that LogBodyWriter reads.
                val channel = ByteChannel()
                // coroutineScope returns only after both launches finish, so the request goes on
                // only once logging is done.
                coroutineScope {
                    // When this job completes, by success or failure, LogFlushAction receives the
                    // buffer.
                    launch {
                        launch {
                            (content as? ByteArrayContent)?.let { channel.writeFully(it.bytes()) }
                            channel.close()
                        }
                        LogBodyWriter(channel, Charsets.UTF_8, request, buffer, content as OutgoingContent).write()
                    }.invokeOnCompletion(LogFlushAction(NetworkLogCollector(), buffer))
                }
            }
        })
    }

    /**
     * A suspend state machine: label 0 starts the request with the frame as its completion, which
     * re-enters with the label's high bit set; label 1 returns the stored result or throws.
     */
    fun send(call: HttpRequestCall?, configure: ((HttpRequestBuilder) -> Unit)?, completion: Continuation<Any?>): Any? {
        // A set high bit marks a re-entry by this same frame, and subtracting Int.MIN_VALUE clears
        // it: Int.MIN_VALUE + 1 becomes 1. Any other completion is a fresh call and gets a new
        // frame.
        val frame = if (completion is SuspendCallContinuation && completion.label and Int.MIN_VALUE != 0) {
            completion.also { it.label -= Int.MIN_VALUE }
        } else {
            SuspendCallContinuation(this, completion)
        }
        // Label 1 is stored before the block starts, so a resumed frame takes the result branch.
        // If the block finishes without suspending, its value is returned at once; otherwise the
        // suspend marker goes back up to the caller.
        if (frame.label == 0) {
            frame.session = this
            frame.request = call
            frame.label = 1
            // A null call throws a NullPointerException inside the block, and a null configure
            // falls back to NoOpRequestConfigurer.
            val block: suspend () -> Any? = { execute(call!!, configure ?: NoOpRequestConfigurer) }
            return block.startCoroutineUninterceptedOrReturn(frame)
        }
        // On re-entry the frame's result is read as a Result, and a failure rethrows its
        // exception.
        @Suppress("UNCHECKED_CAST")
        return (frame.result as Result<Any?>).getOrThrow()
    }

    /**
     * Passes the current continuation to send and returns whatever send gives back, either the
     * bytes or the suspend marker; the resumed value is the ByteArray that execute returns.
     */
    suspend fun fetch(call: HttpRequestCall, configure: (HttpRequestBuilder) -> Unit = NoOpRequestConfigurer): ByteArray =
        suspendCoroutineUninterceptedOrReturn<Any?> { send(call, configure, it) } as ByteArray

    private suspend fun execute(call: HttpRequestCall, configure: (HttpRequestBuilder) -> Unit): ByteArray {
        val response = client.request(call.url) {
            method = call.method
            // The body is sent as UTF-8 JSON bytes. It is set before configure runs, so configure
            // can still change it.
            call.body?.let { setBody(ByteArrayContent(it.toByteArray(), ContentType.Application.Json)) }
            configure(this)
        }
        // Both stamps are in ms; tsLastServer is 0 when the response has no Date header.
        networkStats.preferences.value.edit()
            .putLong("tsLastClient", System.currentTimeMillis())
            .putLong("tsLastServer", response.headers[HttpHeaders.Date]?.fromHttpToGmtDate()?.timestamp ?: 0L)
            .apply()
        // Reads the whole response body into a ByteArray.
        return response.body()
    }
}
