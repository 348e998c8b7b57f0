/*
 * Notifies every item except the excluded one, then notifies the excluded one last when it is
 * non-null.
 */
package unnamed

class ItemsNotifierLambda(
    private val items: List<Notifier>,
    private val excluded: Notifier?,
) : (BuilderScope.BuilderBlock) -> Unit {
    override fun invoke(builderBlock: BuilderScope.BuilderBlock) {
        items.forEach { if (it != excluded) it.notifyBuilder(builderBlock) }
        excluded?.notifyBuilder(builderBlock)
    }
}
