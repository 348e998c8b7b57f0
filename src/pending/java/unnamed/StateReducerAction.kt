/*
 * Sets the provider's constraint dimension in a state from the reducer's base dimension.
 */
package unnamed

class StateReducerAction(
    private val provider: StateProvider,
    private val reducer: InstanceProviders,
) : Lambda<Unit>(1), Function1<RequestQueue, Unit> {
    override fun invoke(state: RequestQueue) {
        val reference = state.constraints(provider.id)
        // The reducer must be a DimensionSpec, or the cast throws.
        reference.dimension =
            (reducer as DimensionSpec).baseDimension.invoke(state)
    }
}
