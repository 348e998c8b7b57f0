/*
 * Writes every message to android.util.Log under one fixed tag, at debug, info, warning or error
 * level. The short and long method names, the top-level functions and the type aliases all end in
 * these same calls.
 */
package unnamed

import android.util.Log

/** The app's log, written to Android's log under the tag TelsaNix. */
object Logger {
    private const val TAG = "TelsaNix"

    fun log(message: String, throwable: Throwable? = null) {
        // log writes at info level, like info, but also takes an optional throwable, whose stack
        // trace Android adds to the entry.
        Log.i(TAG, message, throwable)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun debug(content: String) = d(content)

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun i(message: String) = info(message)

    /** The log itself, for callers that reach it as AppLogger.logger. */
    val logger: Logger get() = this

    /**
     * w, warn and logWarning all write at warning level.
     */
    fun w(message: String, throwable: Throwable? = null) {
        Log.w(TAG, message, throwable)
    }

    fun warn(message: String, throwable: Throwable? = null) = w(message, throwable)

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    fun e(message: String, throwable: Throwable? = null) = error(message, throwable)

    /**
     * The message lambda is always run, since nothing checks the log level first.
     */
    fun e(throwable: Throwable, message: () -> String) = error(message(), throwable)

    fun logInfo(message: String) = log(message)

    fun logWarning(message: String) = w(message)
}

/** The same log under the other names callers use. */
fun logger(message: String) = Logger.log(message)

fun debug(message: String) = Logger.debug(message)

/**
 * Each alias names this same object, so all of them share the tag and the levels.
 */
typealias Logger2 = Logger

typealias AppLogger = Logger

typealias AppLog = Logger

typealias DebugLogger = Logger

typealias LoggerFI = Logger
