/*
 * Routes recoverable errors through a replaceable reporter that logs them by default.
 */
package unnamed

/** Reports errors the app recovers from; with no crash service in the build they go to the log. */
fun interface ErrorReporter {
    fun report(e: Throwable)

    object Default {
        var reporter: ErrorReporter = ErrorReporter { Logger.error("Reported error: $it", it) }
    }
}

/** Reports an error the app recovers from (ErrorReporter.Default). */
fun logError(e: Throwable) {
    // Reads the reporter at each call, so a replacement applies to later errors.
    ErrorReporter.Default.reporter.report(e)
}
