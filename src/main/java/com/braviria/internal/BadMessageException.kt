package com.braviria.internal

/**
 * Carries the fixed code 10009 to tell this failure apart from other BraviriaException kinds.
 */
internal class BadMessageException(
    message: String,
    cause: Exception?
) : BraviriaException(
    10009,
    message,
    cause
)
