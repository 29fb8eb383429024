/*
 * Folds a shown ad's price into the session's running stats, then sends a show event.
 */
package com.braviria.internal

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class ReportShowCoroutine(private val tracker: Tracker, private val entry: CacheEntry) : KoinComponent {

    suspend fun run() {
        val sessionManager = get<SessionManager>()
        // Locking on the session manager keeps concurrent shows from losing each other's updates.
        synchronized(sessionManager) {
            with(sessionManager.adStats) {
                // A running mean: with avgPrice 2.0 over 3 shows and a price of 4.0, (2.0*3 +
                // 4.0)/4 = 2.5. shown must be bumped after this line.
                avgPrice = (avgPrice * shown + entry.price) / (shown + 1)
                maxPrice = maxOf(maxPrice, entry.price)
                shown++
            }
        }
        tracker.send(JSONObject().put("event", "show").put("name", entry.name))
    }
}
