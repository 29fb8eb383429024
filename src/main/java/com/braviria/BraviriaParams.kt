/*
 * The settings the game passes to init; only apiHost has no default. apiUrlPrefix sits between the
 * host and the path in every API URL that ConfigProvider builds.
 */
package com.braviria

class BraviriaParams(
    val apiHost: String,
    val apiUrlPrefix: String = "/v1",
    val debug: Boolean = false,
    val sessionTimeout: Long = 1800000L,
    val prefetchTimeout: Long = 60000L,
    val consentString: String? = null,
    val gdprApplies: Boolean? = null,
    val sectionsApplies: String? = null,
    val deviceImei: String? = null,
    val deviceAndroidId: String? = null,
    val deviceMac: String? = null,
    val userEmail: String? = null,
    val userAge: Int? = null,
    val userGender: Gender = Gender.UNKNOWN,
    val platformUserId: String? = null,
    val appUserId: String? = null,
    val mrgsProvider: MrgsProvider? = null
)
