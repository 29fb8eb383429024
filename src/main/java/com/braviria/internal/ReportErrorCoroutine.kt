/*
 * Reports a failed ad as an error event carrying the entry's name and the AptError's code and
 * message.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import org.json.JSONObject

internal class ReportErrorCoroutine(
    private val tracker: Tracker,
    private val entry: CacheEntry,
    private val error: AptError
) {
    suspend fun run() {
        val event = JSONObject().put("event", "error").put("name", entry.name)
        // org.json's put drops a key whose value is null, so a null message leaves the key out.
        tracker.send(event.put("code", error.code).put("message", error.message))
    }
}
