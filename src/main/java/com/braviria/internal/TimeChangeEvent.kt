/*
 * timeChange event whose currentTime is in seconds, so positionMs 1500 gives 1.5.
 */
package com.braviria.internal

internal class TimeChangeEvent(event: TimeUpdate) : JsEvent("timeChange") {

    init {
        payload.put("currentTime", (event.positionMs * 0.001).toFloat())
    }
}
