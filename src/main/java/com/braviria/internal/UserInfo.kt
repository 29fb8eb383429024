/*
 * Reads the user fields from the init params on each access; nothing is stored or changed.
 */
package com.braviria.internal

import com.braviria.BraviriaParams

internal class UserInfo(private val params: BraviriaParams) {
    val email get() = params.userEmail
    val age get() = params.userAge
    val gender get() = params.userGender

    fun platformUserId() = params.platformUserId

    fun appUserId() = params.appUserId
}
