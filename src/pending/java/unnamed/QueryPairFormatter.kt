package unnamed

class QueryPairFormatter : (Pair<String, Any?>) -> String {
    companion object {
        @JvmField
        val instance = QueryPairFormatter()
    }

    // Formats a pair as "key=value", or just "key" when the value is null
    override fun invoke(pair: Pair<String, Any?>): String {
        val key = UrlEncoding.encodeParameter(pair.first, true)
        val value = pair.second
        // An empty string is not null, so it still yields "key=" with nothing after it.
        return if (value != null) key + "=" + UrlEncoding.encodeParameter(value.toString(), true) else key
    }
}
