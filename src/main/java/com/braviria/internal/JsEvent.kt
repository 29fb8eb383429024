/*
 * A named DOM event whose payload JSON becomes the event's detail.
 */
package com.braviria.internal

import org.json.JSONObject

internal open class JsEvent(val name: String) {
    val payload = JSONObject()
}
