/*
 * A listener that also holds the game's listener, which the notifiers call.
 */
package com.braviria.internal.ads

import com.braviria.internal.AdListener

internal abstract class AdCallbackBase(val listener: AdListener) : AdListener
