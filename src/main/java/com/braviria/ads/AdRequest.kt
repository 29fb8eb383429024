/*
 * The slot an ad is asked for; AdService puts it into the /ad query.
 */
package com.braviria.ads

class AdRequest(val slot: String)
