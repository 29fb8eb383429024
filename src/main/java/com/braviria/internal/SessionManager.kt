/*
 * Holds one Stats for the graph's lifetime; its id and its start time, in seconds, are fixed when
 * it is created.
 */
package com.braviria.internal

import java.util.UUID

internal class SessionManager {

    val adStats = Stats()

    class Stats {
        val id = UUID.randomUUID().toString()
        val start = System.currentTimeMillis() / 1000
        var shown = 0
        var errors = 0
        var maxPrice = 0.0
        var avgPrice = 0.0
    }
}
