/*
 * A one-argument function that sets the dimension for viewModel's reference from updater, cast to
 * DimensionSpec; the cast throws when updater isn't one.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class StateUpdater(
    val viewModel: LayoutReference,
    val updater: InstanceProviders,
) : Lambda<Unit>(1),
    (LayoutState) -> Unit {
    override fun invoke(state: LayoutState) {
        state.referenceFor(viewModel.id).apply {
            dimension = (updater as DimensionSpec).baseDimension(state)
        }
    }
}
