package unnamed

internal class AnchoredModifier(
        primary: BiasAnchor,
    ) : LayoutDataModifier {

    val primary: Anchor = primary
    /**
     * Secondary is always Anchor.Default; only the primary anchor differs between instances.
     */
    val secondary: Anchor = Anchor.Default

    // The previous parent data is not carried over.
    override fun DensityScope.modify(
        previous: Any?
    ): Any? {
        return AnchoredData(primary, secondary, null)
    }
}
