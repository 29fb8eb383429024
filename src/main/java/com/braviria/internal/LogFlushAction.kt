/*
 * Completion handler that appends this request's trimmed log block to the shared collector. Only
 * the first call to win the flushed flag writes the collected text to the NETWORK log.
 */
package com.braviria.internal

internal class LogFlushAction(
    private val collector: NetworkLogCollector,
    private val buffer: StringBuilder
) : (Throwable?) -> Unit {

    override fun invoke(exception: Throwable?) {
        collector.content.append(buffer.trim()).append('\n')
        if (collector.flushed.compareAndSet(false, true)) {
            val text = collector.content.trim().toString()
            if (text.isNotEmpty()) {
                LogCategory.NETWORK.log(text)
            }
        }
    }
}
