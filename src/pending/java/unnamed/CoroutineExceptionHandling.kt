/*
 * Hands a coroutine failure to each handler in handlers, loaded once at initialization, then to
 * the current thread's uncaught exception handler with zv0(context) attached as suppressed.
 */
package unnamed

val handlers: List<wk0> = loadExceptionHandlers().asSequence().toList()

fun handleException(context: rk0, exception: Throwable) {
    for (handler in handlers) {
        try {
            handler.D(context, exception)
        } catch (t: Throwable) {
            val thread = Thread.currentThread()
            // A throwing handler is reported at once, wrapped unless it rethrew exception itself,
            // and later handlers still run.
            thread.uncaughtExceptionHandler.uncaughtException(thread,
                    if (exception === t) exception else RuntimeException("Exception while trying to handle coroutine exception", t).apply { addSuppressed(exception) })
        }
    }
    val currentThread = Thread.currentThread()
    runCatching { exception.addSuppressed(zv0(context)) }
    // Finally hand the exception to the current thread's uncaught exception handler
    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
}
