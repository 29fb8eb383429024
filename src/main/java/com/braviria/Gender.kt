/*
 * A gender paired with the numeric id it carries; the default is UNKNOWN.
 */
package com.braviria

enum class Gender(val id: Int) { UNKNOWN(0), MALE(1), FEMALE(2) }
