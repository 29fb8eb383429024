/*
 * Lazily opens braviria_network, where HttpSession stores the request timestamps.
 */
package com.braviria.internal

import android.content.Context

internal class NetworkStats(context: Lazy<Context>) {
    val preferences = lazy { context.value.getSharedPreferences("braviria_network", Context.MODE_PRIVATE) }
}
