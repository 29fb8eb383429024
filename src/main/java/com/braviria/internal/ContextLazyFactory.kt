/*
 * Resolves the Context from the Koin scope immediately and returns a Lazy built from a
 * ContextHolder around it; the parameters are ignored.
 */
package com.braviria.internal

import android.content.Context

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextLazyFactory : (Scope, ParametersHolder) -> Lazy<Context> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Lazy<Context> {
        val context = scope.get<Context>()
        return lazy(ContextHolder(context))
    }
}
