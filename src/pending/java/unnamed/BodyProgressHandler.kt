/*
 * Request-pipeline step written as a state machine: invoke makes a fresh instance holding the
 * pipeline context and the subject, then runs it. When the request builder's attributes carry an
 * upload progress listener, the outgoing body is wrapped in ObservableContent bound to the
 * request's execution context, and the pipeline proceeds with that wrapper.
 */
package unnamed

/**
 * Wraps the outgoing request body so that upload progress is reported to the listener
 * stored in the request attributes.
 */
class BodyProgressHandler(

	completion: Continuation<Any?>?

) : SuspendLambda(3, completion), kotlin.jvm.functions.Function3<PipelineContext<Any, Any>, Any, Continuation<Any?>?, Any?> {

	@JvmField var label     : Int                 = 0

	@JvmField var collector : PipelineContext<Any, Any>? = null

	@JvmField var value     : Any?                = null

	override fun invoke(

		p1: PipelineContext<Any, Any>, p2: Any, p3: Continuation<Any?>?

	) : Any? {

		val lambda = BodyProgressHandler(p3)

		lambda.collector = p1

		lambda.value     = p2

		return lambda.invokeSuspend (kotlin.Unit)

	}

	override fun invokeSuspend(result: Any?): Any? {

		val suspended = CoroutineSingletons.COROUTINE_SUSPENDED

		when (label) {

			0    -> {

					Results.throwOnFailure(result)

					val pipeline = collector                 !!

					val subject = value

					val attributes = (pipeline.context as HttpRequestBuilder).attributes

					val listener = attributes.getOrNull(BodyProgressKt.UploadProgressListenerAttributeKey)

					// With no listener the step ends here and proceedWith is never called, so the
					// body is not wrapped.
					if (listener == null) {

						return kotlin.Unit

					}

					val content = ObservableContent(subject as OutgoingContent, (pipeline.context as HttpRequestBuilder).executionContext, listener)

					// The context is dropped before suspending; the resumed branch no longer needs
					// it.
					collector     = null

					// Set before proceedWith, so a resume after suspension enters branch 1, which
					// only rethrows a failure.
					label         = 1

					if (pipeline.proceedWith(content, this) === suspended) {

						return suspended

					}

				}
	
			1    -> Results.throwOnFailure(result)
	
			else -> throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")

		}

		return kotlin.Unit

	}

}
