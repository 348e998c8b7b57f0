/*
 * Composable lambda that emits one column layout node and runs the given content inside its
 * ColumnScope. It opens replaceable groups, reads density, layout direction and view configuration
 * from composition locals, creates or reuses the node, and pushes those values onto it. It then
 * materializes the modifier, calls the content, and closes everything through endColumn.
 */
package unnamed

class ComposeContentLambda(
    private val content: (ColumnScope, Composer, Int) -> Unit,
    private val flags: Int
) : (Any, Any) -> Unit {

    override fun invoke(p1: Any, p2: Any) {
        val composer = p1 as Composer
        // When the changed bits under mask 0xb equal 2 and the composer is skipping, the whole
        // body is skipped.
        if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val block = content
            // Moves bits 1 to 3 of flags up to bits 10 to 12; for example, flags 6 gives 0xC00.
            val i = flags shl 9 and 0x1c00
            composer.startReplaceableGroup(-483455358)
            val modifier = Modifier
            val measurePolicy = ColumnLayouts.columnMeasurePolicy(composer)
            composer.startReplaceableGroup(-1323940314)
            val density = composer.consume(CompositionLocals.localDensity) as Density
            val layoutDirection = composer.consume(CompositionLocals.localLayoutDirection) as LayoutDirection
            val viewConfiguration = composer.consume(CompositionLocals.localViewConfiguration) as ViewConfiguration
            val factory = UiNode.constructor
            val materializer = Layouts.materializerOf(modifier)
            // Because i only holds bits 10 to 12, the term i shl 3 and 0x70 is zero, so i1 is 6
            // and the materializer receives 0.
            val i1 = (i shl 3 and 0x70) shl 9 and 0x1c00 or 6
            // The composer's applier must be an Applier; otherwise invalidApplier is called before
            // any node is started.
            if (composer.applier !is Applier<*>) {
                ComposeErrors.invalidApplier()
            }
            composer.startReusableNode()
            // While inserting, a new node is built from UiNode.constructor; on recomposition the
            // existing node is reused instead.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            // The measure policy, density and layout direction are set on the node before the
            // modifier is materialized.
            Helpers.setNodeValue(composer, measurePolicy, UiNode.setMeasurePolicy)
            Helpers.setNodeValue(composer, density, UiNode.setDensity)
            Helpers.setNodeValue(composer, layoutDirection, UiNode.setLayoutDirection)
            materializer(
                NodeUpdaters.skippableUpdate(composer, viewConfiguration, UiNode.setViewConfiguration, composer),
                composer,
                i1 shr 3 and 0x70
            )
            composer.startReplaceableGroup(2058660585)
            composer.startReplaceableGroup(-1163856341)
            if ((i1 shr 9 and 0xe and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // With flags 6, i is 0xC00, i shr 6 and 0x70 is 0x30, and the content receives
                // 0x36.
                block(ColumnScopeInstance, composer, i shr 6 and 0x70 or 6)
            }
            // endColumn must close the groups and node started above, so every start call here
            // needs a matching end there.
            LayoutGroups.endColumn(composer)
        }
    }
}
