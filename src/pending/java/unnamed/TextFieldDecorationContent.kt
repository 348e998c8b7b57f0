/*
 * Composes a text-field decoration as a row layout node: unless the call can be skipped, it builds
 * a full-width, padded modifier with a minimum height, emits or reuses a node carrying the measure
 * rule, density, layout direction and view settings, then runs the caller's row content inside
 * nested groups.
 */
package unnamed

class TextFieldDecorationContent(
    val state: ContentPadding,
    val content: ComposableFunction3<RowArea, UiComposer, Int, Unit>,
    val changed: Int
) : Function2<UiComposer, Int, Unit> {
    override fun invoke(composer: UiComposer, flags: Int) {
        // The body is skipped only when flags masked with 0xb equals 2 and the composer is
        // skipping; flags 2 matches, flags 3 does not.
        if ((flags and 0xb) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val presets = LayoutPresets.standard
            val modifier = constrainHeight(
                applyContentPadding(expandWidth(UiModifier), state),
                DecorationDefaults.minHeight
            )
            val horizontalArrangement = Arrangements.defaultHorizontal
            val verticalAlignment = Alignments.rowVertical
            val rowContent = content
            // Evaluated as ((changed shr 9) and 0x1c00) or 0x1b0; changed 0 gives 0x1b0, and
            // changed 0x380000 gives 0x1db0.
            val rowChanged = changed shr 9 and 0x1c00 or 0x1b0
            composer.startGroup(693286680)
            val measureRule = rowMeasureRule(horizontalArrangement, verticalAlignment, composer)
            composer.startGroup(-1323940314)
            // Each consumed value comes back as Any? and is cast to a nullable type, so a missing
            // value reaches the node setters as null.
            val density = composer.consume(densityLocal) as DensityScope?
            val layoutDirection = composer.consume(layoutDirectionLocal) as LayoutDir?
            val viewSettings = composer.consume(viewSettingsLocal) as ViewSettings?
            val factory = UiNodeOps.factory
            val nodeContent = modifierContent(modifier)
            // With rowChanged 0x1b0, shifting left 3 and masking with 0x70 gives 0, so nodeChanged
            // is 6.
            val nodeChanged = rowChanged shl 3 and 0x70 shl 9 and 0x1c00 or 6
            // The node can only be emitted into a matching applier
            if (composer.applier() !is NodeApplier<*>) {
                reportInvalidApplier()
            }
            composer.startNode()
            // A new node is created from the factory only while inserting; otherwise the node
            // already in place is used.
            if (composer.inserting()) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            composer.disableReuse()
            setNodeProperty(composer, measureRule, UiNodeOps.setMeasureRule)
            setNodeProperty(composer, density, UiNodeOps.setDensity)
            setNodeProperty(composer, layoutDirection, UiNodeOps.setLayoutDirection)
            nodeContent.invoke(
                finishNodeUpdate(composer, viewSettings, UiNodeOps.setViewSettings, composer),
                composer,
                nodeChanged shr 3 and 0x70
            )
            composer.startGroup(2058660585)
            composer.startGroup(-678309503)
            if ((nodeChanged shr 9 and 0xe and 0xb) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // With rowChanged 0x1b0, shifting right 6 gives 6, masking with 0x70 gives 0, and
                // or 6 passes 6.
                rowContent.invoke(RowAreaInstance, composer, rowChanged shr 6 and 0x70 or 6)
            }
            endLayoutGroups(composer)
        }
    }
}
