package unnamed

internal class CharSegment(
    var chars: CharArray,
    var offset: Int,
    var count: Int,
) {

    var length: Int = chars.size

    // The builder is appended to itself, so the result is always empty
    override fun toString(): String = StringBuilder().apply { append(this) }.toString()
}
