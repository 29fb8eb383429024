package com.braviria.internal

import android.content.Context
import android.preference.PreferenceManager

internal class ConsentManager(context: Lazy<Context>) {

    /**
     * The app's default preferences, where consent tools write the IAB keys.
     */
    val preferences = lazy { PreferenceManager.getDefaultSharedPreferences(context.value) }

    fun tcfGdprApplies(): Boolean? = preferences.value.run {
        if (contains("IABTCF_gdprApplies")) getInt("IABTCF_gdprApplies", 0) == 1 else null
    }
}
