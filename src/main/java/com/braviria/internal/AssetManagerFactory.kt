/*
 * Factory for the dependency-injection scope that resolves the Context from the scope and returns
 * its AssetManager, ignoring the parameters.
 */
package com.braviria.internal

import android.content.Context
import android.content.res.AssetManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AssetManagerFactory : (Scope, ParametersHolder) -> AssetManager {

    override fun invoke(scope: Scope, parameters: ParametersHolder): AssetManager {
        val context = scope.get<Context>()
        return context.assets
    }
}
