package unnamed

/** The service that was asked cannot do it here (e.g. the empty new order cannot be sent). */
object UnavailableError : ApiError {
    override fun toString() = "UnavailableError"
}
