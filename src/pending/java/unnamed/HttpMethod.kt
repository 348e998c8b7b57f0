package unnamed

/**
 * Wraps an HTTP method name as a value type, with shared constants for GET, POST and HEAD.
 */
public data class HttpMethod(val value: String) {
    public companion object {
        public val Get: HttpMethod = HttpMethod("GET")

        public val Post: HttpMethod = HttpMethod("POST")

        public val Head: HttpMethod = HttpMethod("HEAD")

        /**
         * Data class equality makes the inline HttpMethod("PUT") equal to any other
         * HttpMethod("PUT"). The list holds seven methods.
         */
        public val DefaultMethods: List<HttpMethod> = listOf(
            Get,
            Post,
            HttpMethod("PUT"),
            HttpMethod("PATCH"),
            HttpMethod("DELETE"),
            Head,
            HttpMethod("OPTIONS")
        )
    }
}
