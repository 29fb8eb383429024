package com.braviria.internal

internal class LogFlushAction(
    private val collector: NetworkLogCollector,
    private val buffer: StringBuilder
) : (Throwable?) -> Unit {

    /**
     * Every call appends the buffer, but only the first call logs the collected content; later
     * text is kept but never logged.
     */
    override fun invoke(exception: Throwable?) {
        val str = this.buffer.toString()
        this.collector.content.append(str.trim()).append('\n')
        if (this.collector.flushed.compareAndSet(false, true)) {
            val s = this.collector.content.trim().toString()
            if (s.isNotEmpty()) {
                LogCategory.NETWORK.log(s)
            }
        }
    }
}
