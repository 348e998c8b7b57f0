package unnamed

/** Logs message with the exception at error level (as the storage and request code calls it). */
fun logException(message: String, e: Throwable) = Logger.error(message, e)
