/*
 * Returns its stored value after opening and closing one empty group on the composer.
 */
package unnamed

class CachedValueLambda(private val value: CachedValue) : Function2<GroupComposer, Int, CachedValue> {
    public override fun invoke(composer: GroupComposer, changed: Int): CachedValue {
        composer.startGroup(498671830)
        composer.endGroup()
        return value
    }
}
