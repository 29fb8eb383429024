/*
 * An error with a code and a source, both sent to the page by name.
 */
package com.braviria.internal

internal interface AppError {
    val code: ErrorCode
    val source: ErrorSource
}
