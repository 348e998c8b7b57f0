/*
 * Draw block that draws the content first, then the path with the brush on top.
 */
package unnamed

class DrawPathOverContent(private val path: Path, private val brush: Brush) : Function1<ContentDrawScope, Unit> {
	override fun invoke(scope: ContentDrawScope) {
		scope.drawContent()
		scope.drawPath(path, brush)
	}
}
