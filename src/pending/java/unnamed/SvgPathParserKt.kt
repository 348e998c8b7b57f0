/*
 * Turns SVG path data into PathSegment nodes. The string is cut at each command letter other than
 * e/E, and the numbers in each piece are scanned into a float array. Each letter is then added
 * with its arguments to a new PathNodeCollector. Close commands (z/Z) get no arguments, and null
 * input yields an empty list.
 */
package unnamed

import kotlin.math.min

val defaultOffset: Int = 0

private val defaultDrawMode = DrawModes.defaultMode

fun parsePathData(data: String?): List<PathSegment> {
    if (data == null) {
        return emptyList()
    }
    val collector = PathNodeCollector()
    collector.nodes.clear()
    // end starts one past start, so the command letter at start is not taken as the next boundary.
    var end = 1
    var start = 0
    while (end < data.length) {
        // Advance to the next command letter; 'e' and 'E' belong to exponents
        while (end < data.length) {
            val c = data[end]
            // (c - 'Z') * (c - 'A') <= 0 holds exactly when c lies between 'A' and 'Z'; likewise
            // for lowercase.
            if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                break
            }
            end++
        }
        // Trims spaces and control characters, e.g. "L5 6 " becomes "L5 6".
        val segment = data.substring(start, end).trim { it <= ' ' }
        if (segment.isNotEmpty()) {
            val args: FloatArray
            if (segment[0] != 'z' && segment[0] != 'Z') {
                val length = segment.length
                // Each number takes at least one character, so a piece of n characters cannot
                // yield more than n values.
                val results = FloatArray(length)
                val totalLength = segment.length
                var count = 0
                // Skips the command letter at index 0.
                var startPosition = 1
                while (startPosition < totalLength) {
                    var currentIndex = startPosition
                    var seenDot = false
                    var isExponential = false
                    var endWithNegOrDot = false
                    var foundSeparator = false
                    // Scan one number; a '-' not after an exponent or a second '.' starts the next one
                    while (currentIndex < segment.length) {
                        val c = segment[currentIndex]
                        if (c != ' ' && c != ',') {
                            if (c == '-') {
                                // A '-' at a number's start or right after e/E is a sign;
                                // elsewhere it starts the next number, e.g. "10-5" gives 10 and
                                // -5.
                                if (currentIndex == startPosition || isExponential) {
                                    isExponential = false
                                } else {
                                    endWithNegOrDot = true
                                    isExponential = false
                                    foundSeparator = true
                                }
                            } else if (c != '.') {
                                isExponential = c == 'e' || c == 'E'
                            } else if (!seenDot) {
                                seenDot = true
                                isExponential = false
                            } else {
                                // A second dot starts a new number, e.g. ".5.5" gives 0.5 and 0.5.
                                endWithNegOrDot = true
                                isExponential = false
                                foundSeparator = true
                            }
                        } else {
                            isExponential = false
                            foundSeparator = true
                        }
                        if (foundSeparator) {
                            break
                        }
                        currentIndex++
                    }
                    // Empty runs, e.g. between a comma and a space, add no value.
                    if (startPosition < currentIndex) {
                        results[count] = segment.substring(startPosition, currentIndex).toFloat()
                        count++
                    }
                    // A '-' or '.' belongs to the next number, so scanning resumes on it; a space
                    // or comma is skipped.
                    startPosition = if (endWithNegOrDot) currentIndex else currentIndex + 1
                }
                if (count < 0) {
                    throw IllegalArgumentException()
                }
                if (length < 0) {
                    throw IndexOutOfBoundsException()
                }
                val copyLength = min(count, length)
                // args keeps only the count values parsed.
                args = FloatArray(count)
                System.arraycopy(results, 0, args, 0, copyLength)
            } else {
                args = FloatArray(0)
            }
            collector.addNode(segment[0], args)
        }
        start = end
        end++
    }
    // Adds a lone final command letter, e.g. "M1 1z" leaves start on 'z' after the loop; empty
    // data fails start < length and adds nothing.
    if (end - start == 1 && start < data.length) {
        collector.addNode(data[start], FloatArray(0))
    }
    return collector.nodes
}
