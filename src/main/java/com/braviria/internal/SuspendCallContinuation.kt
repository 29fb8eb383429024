/*
 * Continuation that resumes HttpSession.send: it stores the result, sets the sign bit of label to
 * mark a resume, and calls send again with null arguments. The file-level suppression grants
 * access to ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendCallContinuation(
    private val owner: HttpSession,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    lateinit var result: Any
    var label: Int = 0
    var session: HttpSession? = null
    var request: HttpRequestCall? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.send(null, null, this)
    }
}
