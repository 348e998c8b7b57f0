/*
 * Sealed hierarchy describing a body's payload as bytes, a channel, nothing, or any object.
 */
package unnamed

sealed class ContentDescriptor {

    /**
     * Each property here defaults to absent, either empty header values or null, until a subclass
     * overrides it.
     */
    open val defaultConfig: HeaderValues get() = EmptyHeaderValues

    open val contentLength: Long? get() = null

    open val typeInfo: MediaType? get() = null

    open val trailers: Headers3? get() = null

    sealed class BytesContent : ContentDescriptor() {
        abstract val content: ByteArray
    }

    sealed class ObjectContent : ContentDescriptor() {
        abstract val content: ByteChannel
    }

    sealed class NoContent : ContentDescriptor()

    sealed class AnyContent : ContentDescriptor() {
        abstract val content: Any
    }
}
