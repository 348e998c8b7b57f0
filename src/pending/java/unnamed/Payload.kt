/*
 * Declares a Parcelable2 payload that exposes its value and raw bytes.
 */
package unnamed

interface Payload : Parcelable2 {

    fun value(): Any
    fun bytes(): ByteArray
}
