/*
 * Exception with code 10014 and a fixed message, wrapping the underlying cause.
 */
package com.braviria.internal

internal class MutePlayerException(cause: Exception) : SdkException(10014, "Couldn't mute player", cause)
