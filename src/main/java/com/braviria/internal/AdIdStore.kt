package com.braviria.internal

import android.content.Context

/**
 * The ids that ad-id services outside this SDK store: the id under its type's name, its
 * limit-ad-tracking flag under "<name>_lat".
 */
internal class AdIdStore(context: Lazy<Context>) {
    private val preferences by lazy { context.value.getSharedPreferences("braviria_ad_ids", Context.MODE_PRIVATE) }

    val idsByType: Map<IdType, AdId>
        get() = IdType.values().mapNotNull { type ->
            preferences.getString(type.name, null)?.let { type to AdId(it, preferences.getBoolean(type.name + "_lat", false)) }
        }.toMap()

    fun idValue(type: IdType) = idsByType[type]?.id

    fun hasId(type: IdType) = type in idsByType

    class AdId(val id: String, private val limitAdTracking: Boolean) {
        fun describe() = limitAdTracking
    }
}
