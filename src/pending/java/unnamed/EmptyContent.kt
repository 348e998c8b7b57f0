/*
 * A singleton body with no content that reports a content length of 0 and prints as EmptyContent.
 */
package unnamed

object EmptyContent : Content.NoContent() {
    override val contentLength: Long
        get() = 0L

    override fun toString() = "EmptyContent"
}
