/*
 * A function that always returns the context it was built with.
 */
package com.braviria.internal

import android.content.Context

internal class ContextHolder(private val context: Context) : () -> Context {
    override fun invoke(): Context = context
}
