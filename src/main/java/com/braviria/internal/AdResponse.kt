/*
 * One ad as the /ad call returns it: its name, data object and resource URLs.
 */
package com.braviria.internal

import org.json.JSONObject

internal class AdResponse(val name: String, val data: JSONObject, val resources: List<String>)
