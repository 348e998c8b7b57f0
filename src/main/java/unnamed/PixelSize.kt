package unnamed

/** A size in pixels, as the screen reports it. */
data class PixelSize(val width: Int, val height: Int)
