package unnamed

/**
 * Shared no-op block for callers that need a semantics lambda.
 */
object EmptySemanticsBlock : Function1<SemanticsScope, Unit> {
    override fun invoke(scope: SemanticsScope) {
        // Adds no semantics properties.
    }
}
