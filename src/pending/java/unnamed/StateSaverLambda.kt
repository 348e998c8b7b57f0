/*
 * Returns the holder's current state cast to GateState and ignores the scope argument.
 */
package unnamed

internal object StateSaverLambda : Function2<ObjectPredicate, GateStateHolder, GateState> {
    override fun invoke(saverScope: ObjectPredicate, holder: GateStateHolder): GateState = holder.state.get() as GateState
}
