/*
 * True only for a NativeError whose source is NATIVE and whose code is NATIVE_FAILURE.
 */
package com.braviria.internal

internal object NativeErrorPredicate : (AppError) -> Boolean {
    override fun invoke(error: AppError): Boolean = (
        (error is NativeError)
            && (error.source == ErrorSource.NATIVE)
            && (error.code == ErrorCode.NATIVE_FAILURE)
        )
}
