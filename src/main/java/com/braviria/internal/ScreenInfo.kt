/*
 * The screen orientation as a string; anything but landscape, including an undefined orientation,
 * counts as portrait.
 */
package com.braviria.internal

import android.content.res.Configuration
import android.content.res.Resources

internal class ScreenInfo(val orientation: String) {
    companion object {
        fun from(resources: Resources) = ScreenInfo(
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
        )
    }
}
