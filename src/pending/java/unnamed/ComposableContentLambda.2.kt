/*
 * Composable lambda that emits one layout node sized to the ContentDefaults width and height and
 * padded by provider. The node is measured by a row policy built from the row arrangement and
 * alignment, and content then runs inside it with RowScopeInstance. Replaceable groups and the
 * reusable node are opened in a fixed order before endRowGroups is called.
 */
package unnamed

import kotlin.jvm.internal.Lambda as LambdaBase

class ComposableContentLambda(
    val provider: ContentPadding,
    val content: ContentFunction<RowScope, Composer, Int, Unit>,
    val changed: Int
) :
    LambdaBase<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * Lays out [content] in a row.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the composer is skipping and changed masked with 0xb is exactly 2; e.g.
        // changed = 2 skips, while changed = 3 gives 3 and runs.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier.defaultSize(ContentDefaults.width, ContentDefaults.height).padding(provider)
            val arrangement = Arrangements.rowArrangement
            val alignment = Alignments.rowAlignment
            val content = this.content
            // Parsed as ((changed shr 18) and 0x1c00) or 0x1b0; for changed = 0 this gives 0x1b0.
            val rowFlags = this.changed shr 18 and 0x1c00 or 0x1b0
            composer.startReplaceableGroup(693286680)
            val measurePolicy = rowMeasurePolicy(arrangement, alignment, composer)
            composer.startReplaceableGroup(-1323940314)
            val density = composer.consume(localDensity)
            val layoutDirection = composer.consume(localLayoutDirection)
            val viewConfiguration = composer.consume(localViewConfiguration)
            val factory = UiNode.factory
            val materialized = materializer(modifier)
            val nodeFlags = (rowFlags shl 3 and 0x70) shl 9 and 0x1c00 or 6
            if (composer.applier !is NodeApplier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // A new node is created while inserting; otherwise the node already in the slot table
            // is reused.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            updateNode(composer, measurePolicy, UiNode.setMeasurePolicy)
            updateNode(composer, density, UiNode.setDensity)
            updateNode(composer, layoutDirection, UiNode.setLayoutDirection)
            materialized.invoke(
                applyLastUpdate(composer, viewConfiguration, UiNode.setViewConfiguration, composer),
                composer,
                nodeFlags shr 3 and 0x70
            )
            composer.startReplaceableGroup(2058660585)
            composer.startReplaceableGroup(-678309503)
            if ((nodeFlags shr 9 and 0xe and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                content.invoke(RowScopeInstance, composer, rowFlags shr 6 and 0x70 or 6)
            }
            endRowGroups(composer)
        }
    }
}
