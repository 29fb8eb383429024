/*
 * A playback position, in ms.
 */
package com.braviria.internal

internal class TimeUpdate(val positionMs: Long)
