/*
 * Declares how a response becomes a value of a requested type, either from a body already read or
 * from a byte channel.
 */
package unnamed

import java.nio.charset.Charset
import kotlin.coroutines.CoroutineContext

interface ResponseConverter {
    fun convertBody(
        mediaType: MediaType?,
        charset: Charset,
        typeInfo: TypeInfo,
        body: Any,
        context: CoroutineContext
    ): Any?

    suspend fun convertStream(
        charset: Charset,
        typeInfo: TypeInfo,
        content: ByteChannel
    ): Any?
}
