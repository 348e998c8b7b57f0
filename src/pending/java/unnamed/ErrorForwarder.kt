/*
 * Passes each Throwable it is invoked with straight to errorSink.accept.
 */
package unnamed

class ErrorForwarder(
    val errorSink: ErrorSink
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        errorSink.accept(e)
    }
}
