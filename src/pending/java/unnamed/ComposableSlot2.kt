/*
 * Composes a column that fills its available size and runs the supplied content lambda inside it.
 * The lambda takes the composer and change flags and either skips the whole group or builds the
 * node. To build it, the lambda reads density, layout direction and view settings from composition
 * locals, then creates or reuses a layout node. Next it sets the measure policy and those values
 * on the node. changedFlags is remapped into the flag words passed to the modifier materializer
 * and to content.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

class ComposableSlot2(
    val content: Function3<ColumnContentScope, Composer, Int, Unit>,
    val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    // Emits a column layout node and places the content inside it.
    override fun invoke(composer: Composer, changed: Int) {
        // Bits 0, 1 and 3 of changed equal to 2, with the composer skipping, means nothing
        // changed, so the previous output is kept.
        if (changed and 11 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val appThemeColors = AppTheme.DEFAULT
            val modifier = SizeModifiers.fillMax(UiModifier.Empty)
            // Moves bits 0–2 of changedFlags to bits 9–11. For example, changedFlags 6 gives 3072,
            // so contentFlags is 3078.
            val contentFlags = 6 or (changedFlags shl 9 and 7168)
            composer.startReplaceGroup(-483455358)
            val arrangement = VerticalArrangements.DEFAULT
            val measurePolicy = ColumnPolicies.create(composer)
            composer.startReplaceGroup(-1323940314)
            val density = composer.consume(CompositionLocals.DENSITY) as DensityScope
            val layoutDirection = composer.consume(CompositionLocals.LAYOUT_DIRECTION) as LayoutDirection
            val viewSettings = composer.consume(CompositionLocals.VIEW_SETTINGS) as ViewSettings
            val nodeFactory = UiNode.CONSTRUCTOR
            val materializer = ModifierMaterializers.materialize(modifier)
            // The shift by 3 puts bits 4–6 at 13–15, which 7168 (bits 10–12) then clears, so
            // layoutFlags is 6 for any changedFlags.
            val layoutFlags = 6 or ((contentFlags shl 3 and 112) shl 9 and 7168)

            // An unexpected applier is reported, and building then carries on.
            if (composer.applier !is NodeApplier<*>) {
                ComposeErrors.reportInvalidApplier()
            }

            composer.startReusableNode()
            // A node is created only while inserting new content, and otherwise the existing node
            // at this position is reused.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }

            composer.disableReusing()
            // Each updateNode call pushes a value onto the current node with its setter, in the
            // order measure policy, density, then layout direction.
            NavigationHelper.updateNode(composer, measurePolicy, UiNode.SET_MEASURE_POLICY)
            NavigationHelper.updateNode(composer, density, UiNode.SET_DENSITY)
            NavigationHelper.updateNode(composer, layoutDirection, UiNode.SET_LAYOUT_DIRECTION)
            materializer.invoke(
                NodeUpdater.setViewSettings(composer, viewSettings, UiNode.SET_VIEW_SETTINGS, composer),
                composer,
                layoutFlags shr 3 and 112
            )
            composer.startReplaceGroup(2058660585)
            composer.startReplaceGroup(-1163856341)

            // With layoutFlags fixed at 6 this test is false, so content is invoked.
            if (layoutFlags shr 9 and 14 and 11 == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Bits 1–2 of changedFlags reach content at bits 4–5. For changedFlags 6, 3078 shr
                // 6 is 48, giving 54.
                content.invoke(ColumnContentScopeImpl.DEFAULT, composer, contentFlags shr 6 and 112 or 6)
            }

            // Runs on the building path after the content, closing this call.
            TextBuilder.endLayout(composer)
        }
    }
}
