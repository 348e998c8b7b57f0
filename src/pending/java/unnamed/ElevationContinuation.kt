/*
 * Coroutine body that sets an animated Dp value straight to the given elevation with snapTo,
 * without animating. invoke builds a fresh copy through create and runs it; label 0 starts the
 * snap, and label 1 handles the resume after snapTo suspended by only rethrowing a failure.
 */
package unnamed

class ElevationContinuation(

	val state  :       Animatable<Dp, AnimationVector1D>,

	val elevation  :       Float,

	completion : Continuation<Any?>?

) : SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, Continuation<kotlin.Unit>, Any?> {

	@JvmField var label : Int = 0

	override fun invokeSuspend(result: Any?): Any? {

		val suspended = CoroutineSingletons.COROUTINE_SUSPENDED

		when (label) {

			0    -> {

				    Results.throwOnFailure(result)

				    val animatable = state

				    val target = Dp(elevation)

					// Set before snapTo, so a resume after suspension lands in branch 1 instead of
					// snapping again.
					label = 1

				    if (animatable.snapTo(target, this) === suspended) {
	
						return suspended	

					}

				}

			1    -> Results.throwOnFailure(result)

			else -> throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")

		}

		return Unit

	}

	override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {

	    val lambda = create(p1, p2) as ElevationContinuation

		return   lambda.invokeSuspend  (Unit)

	}

	override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {

		return ElevationContinuation(state, elevation, completion as Continuation<Any?>) as Continuation<Unit>

	}

}
