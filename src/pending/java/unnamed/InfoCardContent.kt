/*
 * Composable body of an info card. It shows a title, then a row with the label and the value, then
 * the card's entries, and, when a hint exists, a full-width link button that calls onClick. The
 * row is emitted by hand: a group and a layout node are opened, the node gets its measure policy,
 * density and layout direction, the two texts are emitted inside it, and endRow follows them.
 * Fixed spacers of 3 and 6 separate the parts.
 */
package unnamed

import kotlin.jvm.internal.Lambda

import telsanix.taxi.isq.R

class InfoCardContent(val infoData: InfoCards.Info, val onClick: () -> Unit, val changedFlags: Int) : Lambda<Unit>(3), Function3<InfoCardScope, Composer, Int, Unit> {
    override fun invoke(scope: InfoCardScope, composer: Composer, changed: Int) {
        // When this bit test on changed passes and the composer is skipping, the whole card is
        // skipped and the previous output stays.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Texts.text(
                infoData.title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null,
                Styles.textStyle(null, 0L, AppColors.Palette.title, true, composer, 3), composer, 0, 0, 32766
            )
            val modifier = Modifier.Companion.INSTANCE
            LayoutHelpers.spacer(ComposeUtils.height(modifier, 3f), composer, 6)

            // Row with the label and the value
            composer.startReplaceableGroup(693286680)
            val measurePolicy = RowLayout.measurePolicy(Arrangements.horizontalDefault, Alignments.Defaults.verticalDefault, composer)
            composer.startReplaceableGroup(-1323940314)
            val density = composer.consume(CompositionLocals.localDensity)
            val layoutDirection = composer.consume(CompositionLocals.localLayoutDirection)
            val viewConfiguration = composer.consume(CompositionLocals.localViewConfiguration)
            val factory = UiNode.Setters.factory
            val materializer = Materializers.of(modifier)
            // The node is only built against a NodeApplier; any other applier is first passed to
            // invalidApplier.
            if (composer.applier !is NodeApplier<*>) {
                Utils.invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new node is created from the factory; on recomposition the
            // existing node is reused.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            ComposeUtils.setNodeValue(composer, measurePolicy, UiNode.Setters.setMeasurePolicy)
            ComposeUtils.setNodeValue(composer, density, UiNode.Setters.setDensity)
            ComposeUtils.setNodeValue(composer, layoutDirection, UiNode.Setters.setLayoutDirection)
            LayoutComposition.applyMaterializer(
                0, materializer,
                NodeUpdates.setAndSkip(composer, viewConfiguration, UiNode.Setters.setViewConfiguration, composer),
                composer, 2058660585, -678309503
            )
            val rowScope = RowScopeInstance.INSTANCE
            // Weights 2 and 1 split the row width two to one. For example, a 300 px row gives the
            // label 200 px and the value 100 px.
            val labelModifier = rowScope.weight(modifier, 2.0f, true)
            val rowColor = AppColors.Palette.body
            val labelStyle = Styles.textStyle(null, 0L, rowColor, false, composer, 11)
            Texts.text(
                infoData.label, labelModifier, 0L, 0L, null, null, null, 0L, null, TextAlign(5), 0L, 0, false, 0, null,
                labelStyle, composer, 0, 0, 32252
            )
            val valueModifier = rowScope.weight(modifier, 1.0f, true)
            val valueStyle = Styles.textStyle(null, 0L, rowColor, false, composer, 11)
            Texts.text(
                infoData.value, valueModifier, 0L, 0L, null, null, null, 0L, null, TextAlign(6), 0L, 0, false, 0, null,
                valueStyle, composer, 0, 0, 32252
            )
            InlineHelpers.endRow(composer)

            val spacing = 6f
            LayoutHelpers.spacer(ComposeUtils.height(modifier, spacing), composer, 6)
            InfoCardWidgets.entries(infoData.entries, composer, 8)
            val hint = infoData.hint
            // Without a hint, neither the second spacer nor the button is emitted.
            if (hint != null) {
                LayoutHelpers.spacer(ComposeUtils.height(modifier, spacing), composer, 6)
                val buttonModifier = FillModifiers.fillMaxWidth(modifier)
                val background = Styles.color(4293980400L)
                val icon = PainterResources.painter(R.drawable.ic_help, composer)
                val tint = Styles.defaultColor()
                LinkButtons.linkButton(
                    buttonModifier, onClick, hint, 0L, null, false, background, icon, ColorValue(tint), composer,
                    changedFlags shr 3 and 0x70 or 0x1000006, 56
                )
            }
        }
    }
}
