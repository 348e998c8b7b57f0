package unnamed

interface ApiError {
    companion object {
        /**
         * Shared instance with no details, for errors that carry no data.
         */
        val Empty: ApiError = object : ApiError {}
    }
}
