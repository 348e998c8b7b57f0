/*
 * Materializes the modifier against the passed composer and writes the result to the root
 * composer's node through the setModifier updater, inside one replaceable group.
 */
package unnamed

class ContentLambda6(val modifier: Modifier2) : Function3<NodeUpdater, ComposerScope, Int, Unit> {
    override fun invoke(root: NodeUpdater, composer: ComposerScope, flags: Int): Unit {
        val target = root.composer
        val materialized = ComposedModifiers.materialize(composer, modifier)
        target.startReplaceableGroup(509942095)
        ComposeUpdates.set(target, materialized, UiNode.Companion.setModifier)
        target.endReplaceableGroup()
        return Unit
    }
}
