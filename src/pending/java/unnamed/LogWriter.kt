/*
 * Base for log sinks, which receive a priority, an optional tag, a throwable and a message.
 */
package unnamed

abstract class LogWriter {
    abstract fun log(
        priority: LogLevel,
        tag: String?,
        throwable: Throwable?,
        message: String?
    )
}
