package com.braviria.internal

import kotlin.reflect.KClass

internal object KoinKeys {

    fun kotlinClass(receiver: Any, receiverName: String, parameters: Any, parametersName: String, type: Class<*>): KClass<*> =
        type.kotlin
}
