/*
 * The kinds of device id; each name is also a key in the braviria_ad_ids preferences.
 */
package com.braviria.internal

internal enum class IdType { AFID, ASID, GAID, MRGS_DEVICE_ID, OAID, ODID }
