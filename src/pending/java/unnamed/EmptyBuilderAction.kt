/*
 * A builder action that does nothing; EMPTY is one shared instance for reuse.
 */
package unnamed

class EmptyBuilderAction : Function1<BuilderScope.BuilderBlock, Unit> {
    override fun invoke(p1: BuilderScope.BuilderBlock) = Unit

    companion object {
        val EMPTY = EmptyBuilderAction()
    }
}
