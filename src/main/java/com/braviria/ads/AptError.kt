package com.braviria.ads

import com.braviria.internal.BraviriaException

/**
 * The error the game sees. Its code is that of a BraviriaException cause, else 0.
 */
class AptError(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    val code: Int = (cause as? BraviriaException)?.code ?: 0
}
