/*
 * Exercises HttpSession and Tracker against the local server, then counts log lines under the
 * Braviria.NETWORK tag to check that each request is logged exactly once, with its body shown or
 * omitted as expected.
 */
package com.braviria

import com.braviria.internal.*
import io.ktor.http.HttpMethod
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class HttpTest : SdkTest() {
    /**
     * A getter, so each read sees the logs captured up to that moment.
     */
    private val networkLog get() = ShadowLog.getLogsForTag("Braviria.NETWORK").map { it.msg }

    @Test
    fun sendResumesWithTheBodyAndEachRequestIsLoggedOnce() {
        init()
        val session = koin.get<HttpSession>()
        val url = "${server.url}/files/demo/style.css"
        val result = CompletableFuture<Result<Any?>>()
        // A bare Continuation exposes the suspend contract: send must return COROUTINE_SUSPENDED,
        // and the body arrives later through the callback into the future.
        val returned = session.send(HttpRequestCall(url), null, Continuation(EmptyCoroutineContext) { result.complete(it) })
        assertSame(COROUTINE_SUSPENDED, returned)
        val body = result.get(10, TimeUnit.SECONDS).getOrThrow() as ByteArray
        assertEquals(data.resolve("files/demo/style.css").readText(), String(body))
        runBlocking {
            koin.get<Tracker>().send(JSONObject().put("event", "test"))
            // Two control characters and a gzip Content-Encoding header are the two cases where
            // the log leaves the body out.
            session.fetch(HttpRequestCall("${server.url}/v1/event", HttpMethod.Post, "\u0001\u0002"))
            session.fetch(HttpRequestCall("${server.url}/v1/event", HttpMethod.Post, "{}")) {
                it.headers.append("Content-Encoding", "gzip")
            }
        }
        assertEquals(1, networkLog.count { it.endsWith("--> GET $url\n--> END GET") })
        // 16 bytes is the length of the JSON {"event":"test"} that Tracker sent.
        assertEquals(1, networkLog.count { it.endsWith("{\"event\":\"test\"}\n--> END POST (16-byte body)") })
        assertEquals(1, networkLog.count { it.endsWith("--> END POST (binary 2-byte body omitted)") })
        assertEquals(1, networkLog.count { it.endsWith("--> END POST (encoded body omitted)") })
    }
}
