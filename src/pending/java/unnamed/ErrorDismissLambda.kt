/*
 * Adapts handler.handle() to a Throwable callback and discards the throwable itself.
 */
package unnamed

class ErrorDismissLambda(val handler: ErrorHandler) : Function1<Throwable, Unit> {
    override operator fun invoke(it: Throwable) {
        handler.handle()
    }
}
