/*
 * A Throwable that carries an exception's message and keeps that exception as its cause.
 */
package com.braviria.internal

internal class WrappedError(exception: Exception) : Throwable(exception.message, exception)
