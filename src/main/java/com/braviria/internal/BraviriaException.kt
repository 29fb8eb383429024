/*
 * An exception with a numeric code, which AptError passes on to the game.
 */
package com.braviria.internal

internal open class BraviriaException(
    val code: Int,
    message: String,
    cause: Exception?
) : Exception(message, cause)

internal typealias SdkException = BraviriaException
