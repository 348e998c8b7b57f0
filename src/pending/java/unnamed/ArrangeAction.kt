/*
 * Adapts a five-argument arrangement callback to the default vertical arrangement, forwarding
 * density, total size, child sizes and the output position array; layout direction is ignored.
 */
package unnamed

public class ArrangeAction :
    Function5<@ParameterName(name = "totalSize") Int, @ParameterName(name = "size") IntArray, @ParameterName(
        name = "layoutDirection"
    ) LayoutDir, @ParameterName(name = "density") DensityScope, @ParameterName(name = "outPosition") IntArray, Unit> {

    val arrangement: Arrangements.Vertical = Arrangements.defaultVertical

    override fun invoke(totalSize: Int, size: IntArray, layoutDirection: LayoutDir, density: DensityScope, outPosition: IntArray) {
        arrangement.arrange(density, totalSize, size, outPosition)
    }
}
