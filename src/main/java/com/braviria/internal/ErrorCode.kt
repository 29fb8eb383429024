/*
 * The codes an AppError carries; each is sent to the page by name.
 */
package com.braviria.internal

internal enum class ErrorCode { SYSTEM_VOLUME, NATIVE_FAILURE }
