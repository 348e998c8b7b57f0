/*
 * OkHttp response body built from a content type string, a length and an already open source.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody
import okio.BufferedSource

class MediaBody(
    private val contentType: String?,
    private val contentLength: Long,
    private val source: BufferedSource,
) : ResponseBody() {

    override fun contentLength(): Long = contentLength

    /**
     * Parses the stored string on every call; a null or unparsable type yields null rather than
     * throwing.
     */
    override fun contentType(): MediaType? =
        contentType?.toMediaTypeOrNull()

    override fun source(): BufferedSource = source
}
