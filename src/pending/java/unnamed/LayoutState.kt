/*
 * Groups mutable layout state. Each lateinit field must be assigned before it is read, or the read
 * throws.
 */
package unnamed

internal class LayoutState {
    var version: Long = 0L
    lateinit var scrollState: ScrollSnapshot
    lateinit var density: DensityValue
    val bounds = BoundsCache()
    private var layoutDirection = WritingDirection.Ltr
    lateinit var fontFamily: FontFamilyRef
}
