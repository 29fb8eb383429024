package com.braviria.internal

internal object LogFilter {

    fun isEncoded(entries: Set<Map.Entry<String, List<String>>>): Boolean =
        entries.any { (name, values) -> name.equals("Content-Encoding", true) && values.any { it != "identity" } }

    /**
     * No control characters but tab, CR and LF.
     */
    fun isPrintable(body: String): Boolean = body.none { it.isISOControl() && it != '\t' && it != '\r' && it != '\n' }
}
