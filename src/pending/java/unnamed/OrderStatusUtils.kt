package unnamed

object OrderStatusUtils {
    /**
     * Returns true if the status code's value is one of the listed status codes.
     */
    fun isFinished(status: HttpStatusCode): Boolean {
        // Compares the numeric code only, so any object with the same value also matches.
        val value = status.value
        return value == HttpStatusCode.MovedPermanently.value || value == HttpStatusCode.Found.value ||
            value == HttpStatusCode.TemporaryRedirect.value || value == HttpStatusCode.PermanentRedirect.value ||
            value == HttpStatusCode.SeeOther.value
    }

    /**
     * Set of the GET and HEAD methods.
     */
    val STATUSES: Set<HttpMethod> = setOf(HttpMethod.GET, HttpMethod.HEAD)
}
