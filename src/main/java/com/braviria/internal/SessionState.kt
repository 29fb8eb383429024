/*
 * The phases of a show, starting with SHOWING.
 */
package com.braviria.internal

internal enum class SessionState { SHOWING, ERROR, FINISHED }
