/*
 * A native-side AppError around a wrapped exception; its source defaults to NATIVE.
 */
package com.braviria.internal

internal class NativeError(
    val error: WrappedError,
    override val code: ErrorCode,
    override val source: ErrorSource = ErrorSource.NATIVE
) : AppError
