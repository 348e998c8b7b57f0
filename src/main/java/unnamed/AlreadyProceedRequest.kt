package unnamed

/** The server has already accepted this request and is working on it. */
object AlreadyProceedRequest : ApiError
