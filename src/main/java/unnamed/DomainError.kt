package unnamed

/** Errors of the app's own rules rather than the server's answers. */
sealed class DomainError : ApiError {
    /** The call needs a value the service never loaded (e.g. a promo code not fetched yet). */
    object UnknownError : DomainError()
}
