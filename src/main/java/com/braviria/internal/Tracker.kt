/*
 * Sends events as JSON POSTs to the API's /event path. It is also a coroutine scope on the IO
 * dispatcher, with a SupervisorJob and a handler that logs uncaught errors from coroutines
 * launched in it.
 */
package com.braviria.internal

import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

/**
 * Reports events to the server; a failed report is only logged.
 */
internal class Tracker(
    private val httpSession: HttpSession,
    private val configProvider: ConfigProvider
) : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
    LogCategory.NETWORK.error("Couldn't send event", throwable)
}) {

    suspend fun send(event: JSONObject) {
        // send itself rethrows a failed fetch; only a coroutine launched in this scope has the
        // failure logged by the handler.
        httpSession.fetch(HttpRequestCall(configProvider.apiUrl("/event"), HttpMethod.Post, event.toString()))
    }
}
