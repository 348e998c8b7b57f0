package unnamed

interface ApiError {
    /** The server answered without error but did not do what was asked (e.g. order/create gave no id). */
    object Unknown : Exception(), ApiError

    companion object {
        /**
         * Shared instance with no details, for errors that carry no data.
         */
        val Empty: ApiError = object : ApiError {}

        /** No firm is selected yet. */
        val FirmNotSet: ApiError = object : ApiError {
            override fun toString() = "ApiError.FirmNotSet"
        }

        /** There was nothing to act on (e.g. no deep link). */
        val NoData: ApiError = object : ApiError {
            override fun toString() = "ApiError.NoData"
        }
    }
}
