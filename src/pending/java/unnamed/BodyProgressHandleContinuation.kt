package unnamed

// Wraps the response body so that download progress is reported to the listener set on the request.
internal val handleBodyProgress: suspend ContextualSubject<HttpResponseBase>.(HttpResponseBase) -> Unit = { response ->
    val progress = response.call.request.attributes.getOrNull(ProgressAttributeKeys.downloadProgressKey)
    if (progress != null) {
        // A missing Content-Length header gives a null total; a non-numeric value throws from
        // toLong.
        val totalLength = response.headers.get("Content-Length")?.toLong()
        val wrappedContent = NodeUtils.wrapContent(response.content, response.coroutineContext, totalLength, progress)

        // The response is replaced only when a download listener is set.
        store(ProgressedResponse(response.call, wrappedContent, response))
    }
}
