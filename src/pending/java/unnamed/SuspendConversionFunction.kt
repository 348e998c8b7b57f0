/*
 * Lets a callback be called with a TaxiFirm and a Continuation. invoke runs the wrapped (TaxiFirm)
 * -> Unit function synchronously and returns Unit without suspending or using the continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.Intrinsics

// Adapts a plain (TaxiFirm) -> Unit callback to a suspending one.
public class SuspendConversionFunction(
    function: Any?
) : AdaptedFunctionReference(
    2,
    function,
    Intrinsics.Kotlin::class.java,
    "suspendConversion8",
    "NearestServicesContent\$lambda-6\$suspendConversion8(Lkotlin/jvm/functions/Function1;Luptaxi/client/domain/firms/TelsaNixFirm;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
), (TaxiFirm, Continuation<Unit>) -> Any? {
    override fun invoke(firm: TaxiFirm, continuation: Continuation<Unit>): Any? {
        // receiver is the function passed in; the cast throws if it is not a (TaxiFirm) -> Unit.
        @Suppress("UNCHECKED_CAST")
        (receiver as (TaxiFirm) -> Unit)(firm)
        // Returning a value rather than suspending tells the caller that the call has already
        // completed.
        return Unit
    }
}
