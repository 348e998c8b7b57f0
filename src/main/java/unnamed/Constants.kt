package unnamed

/** Errors shared by the services. */
object Constants {
    /** The server refused the request: its status code and message. */
    data class BadRequest(val code: Int, override val message: String) : RuntimeException(message)
}
