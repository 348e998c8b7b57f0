/*
 * Thin Kotlin wrappers over Arrays.asList, System.arraycopy, copyOfRange and fill for byte, int,
 * char, float and object arrays. The copy helpers take a half-open range from startIndex up to
 * endIndex and write it into destination starting at destinationOffset.
 */
package unnamed

import java.util.Arrays

inline fun <T> Array<T>.asList2(): List<T> = Arrays.asList(*this)

/**
 * Copies endIndex - startIndex elements, so startIndex 2, endIndex 5 and destinationOffset 0 fill
 * destination[0..2]. System.arraycopy throws IndexOutOfBoundsException when either range falls
 * outside its array.
 */
inline fun ByteArray.copyByteRange(
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
    destination: ByteArray
) = System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)

inline fun IntArray.copyIntRange(
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
    destination: IntArray
) = System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)

inline fun CharArray.copyCharRange(
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
    destination: CharArray
) = System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)

inline fun <T> Array<T>.copyObjectRange(
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
    destination: Array<T>
) = System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)

/**
 * With every default left in place, it copies the whole source to the start of destination, which
 * must be at least as long.
 */
fun IntArray.copyIntRangeDefault(
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size,
    destination: IntArray
) = copyIntRange(destinationOffset, startIndex, endIndex, destination)

fun <T> Array<T>.copyObjectRangeDefault(
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size,
    destination: Array<T>
) = copyObjectRange(destinationOffset, startIndex, endIndex, destination)

inline fun FloatArray.copyFloatRange(
    startIndex: Int,
    endIndex: Int
): FloatArray = copyOfRange(startIndex, endIndex)

fun <T> fillRange(
    destination: Array<T>,
    fromIndex: Int,
    toIndex: Int,
    element: T
) = destination.fill(element, fromIndex, toIndex)

fun <T> Array<T>.fill(element: T) =
    this.fill(element, 0, size)
