/*
 * Declares three named constants that carry no fields or behavior of their own.
 */
package unnamed

enum class BufferOverflow {
    SUSPEND,

    DROP_OLDEST,

    DROP_LATEST
}
