package com.braviria

/**
 * Handed in by a game that has an MRGS device id.
 */
fun interface MrgsProvider {
    fun getMrgsDeviceId(): String?
}
