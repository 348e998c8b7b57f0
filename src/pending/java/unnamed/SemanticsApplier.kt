/*
 * Applies holder's semantics, read at each call, to the given node through
 * SemanticsHelper.applySemantics.
 */
package unnamed

class SemanticsApplier(val holder: SemanticsHolder) : Function1<FakeSemanticsNode, Unit> {
    override fun invoke(build: FakeSemanticsNode) {
        SemanticsHelper.applySemantics(build, holder.semantics)
    }
}
