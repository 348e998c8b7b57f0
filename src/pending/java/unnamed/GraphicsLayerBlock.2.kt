/*
 * On each invocation, reads the three state values and hands them to the scope: the scaleX value
 * to one setter, the scaleY value to two setters, and the packed TransformOrigin bits to a fourth.
 */
package unnamed

public class GraphicsLayerBlock2(val scaleX: px4<Float>, val scaleY: px4<Float>, val color: px4<TransformOrigin>) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.c(scaleX.value)
        scope.k(scaleY.value)
        scope.i(scaleY.value)
        scope.o0(color.value.packedValue)
    }
}
