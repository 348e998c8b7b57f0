package unnamed

internal class CharSegment(
    var chars: CharArray,
    var offset: Int,
    var count: Int,
) {

    var length: Int = chars.size

    // The builder holds the segment's characters
    override fun toString(): String = StringBuilder().apply { append(chars, offset, count) }.toString()
}
