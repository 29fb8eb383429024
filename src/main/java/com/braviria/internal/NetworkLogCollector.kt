/*
 * Holds collected network log text and a flag for whether it was flushed.
 */
package com.braviria.internal

import java.util.concurrent.atomic.AtomicBoolean

internal class NetworkLogCollector {
    val content = StringBuilder()
    val flushed = AtomicBoolean()
}
