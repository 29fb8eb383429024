/*
 * Why a show ended early; AdSessionState.finish records it.
 */
package com.braviria.internal

internal enum class AdFailureReason { CACHE_ERROR }
