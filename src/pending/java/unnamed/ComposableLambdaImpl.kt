/*
 * Composes a single top-start box layout node and runs the stored content inside it, passing the
 * scaffold state's scope. It does this unless the composer reports that it can skip.
 */
package unnamed

class ComposableLambdaImpl(
    val content: Function3<ContentScope, Composer, Int, Unit>,
    val state: ScaffoldStates,
    val changed: Int
) : LambdaBase(2),
    Function2<Composer, Int, Unit> {
    /**
     * The skip test reads (i and 0xb) == 2: i = 2 gives 2 and may skip, while i = 3 gives 3 and
     * forces composition.
     */
    override operator fun invoke(c: Composer, i: Int) {
        // Nothing changed since the last composition: skip the whole group
        if (i and 0xb == 2 && c.skipping) {
            c.skipToGroupEnd()
        } else {
            // Box layout node wrapping the content
            c.startReplaceableGroup(733328855)
            val modifier = Modifier
            val measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, c)
            c.startReplaceableGroup(-1323940314)
            val density = c.consume(LocalDensity) as Density
            val layoutDirection = c.consume(LocalLayoutDirection) as LayoutDirection
            val viewConfiguration = c.consume(LocalViewConfiguration) as ViewConfiguration
            val constructor = ComposeUiNode.Constructor
            val materializer = materializerOf(modifier)
            if (c.applier !is Applier<*>) {
                invalidApplier()
            }
            c.startReusableNode()
            // A new node is built only while inserting; otherwise the existing node is reused and
            // its properties are updated below.
            if (c.inserting) {
                c.createNode(constructor)
            } else {
                c.useNode()
            }
            c.disableReusing()
            updateNode(c, measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updateNode(c, density, ComposeUiNode.SetDensity)
            updateNode(c, layoutDirection, ComposeUiNode.SetLayoutDirection)
            composeMaterialized(
                0,
                materializer,
                finishNodeUpdates(c, viewConfiguration, ComposeUiNode.SetViewConfiguration, c),
                c,
                2058660585,
                -2137368960
            )
            c.startReplaceableGroup(930881233)
            // (changed shr 9) and 0x70 keeps bits 13 to 15 of changed, moved down to bits 4 to 6:
            // changed = 0xE000 gives 0x70.
            content.invoke(state.scope, c, changed shr 9 and 0x70)
            c.endReplaceableGroup()
            c.endReplaceableGroup()
            c.endReplaceableGroup()
            c.endNode()
            c.endReplaceableGroup()
            c.endReplaceableGroup()
        }
    }
}
