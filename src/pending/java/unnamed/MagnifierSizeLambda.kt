/*
 * Ignores the density and rewraps the provider's packed value in a new PackedOffset.
 */
package unnamed

class MagnifierSizeLambda(val sizeProvider: Function0<PackedOffset>) : Function1<DensityScope, PackedOffset> {
    override fun invoke(density: DensityScope): PackedOffset = PackedOffset(sizeProvider.invoke().packedValue)
}
