/*
 * A shared Shape whose outline is always a rectangle covering the full size, whatever the layout
 * direction or density.
 */
package unnamed

val RectangleShape: Shape = object : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        return Outline.Rectangle(size.toRect())
    }
    override fun toString(): String = "RectangleShape"
}
