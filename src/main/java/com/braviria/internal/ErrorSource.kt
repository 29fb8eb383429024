/*
 * Where an AppError comes from; sent to the page by name.
 */
package com.braviria.internal

internal enum class ErrorSource { NATIVE }
