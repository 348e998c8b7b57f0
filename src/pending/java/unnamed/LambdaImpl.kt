/*
 * Base for suspend lambdas that are restricted continuations and also report a function arity.
 * toString renders the lambda itself while no completion is attached, and prints as a continuation
 * once one is.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaImpl(
    override val arity: Int,
    completion: Continuation<Any?>?
) : RestrictedContinuationImpl(completion), FunctionBase<Any?> {

    override fun toString(): String {
        return if (completion == null)
            Reflection.renderLambdaToString(this) // Initial lambda
        else
            super.toString() // Continuation, fallback to default implementation
    }
}
