/*
 * Sends nested scroll and fling events to an optional parent connection. When no parent is
 * attached, each dispatch returns Offset.Zero or Velocity.Zero.
 */
package unnamed

public class NestedScrollDispatcher {
    public var originNestedScrollScope: CoroutineScope? = null

    /**
     * The default lambda reads originNestedScrollScope at call time, so it sees later assignments
     * to that field.
     */
    public var calculateNestedScrollScope: () -> CoroutineScope? = { originNestedScrollScope }

    public var parent: NestedScrollConnection? = null
    public fun getCoroutineScope(): CoroutineScope {
        // Throws IllegalStateException whenever calculateNestedScrollScope yields null, for
        // example before originNestedScrollScope is set.
        return calculateNestedScrollScope() ?: error("in order to access nested coroutine scope you need to attach dispatcher to the `Modifier.nestedScroll` first.")
    }

    public fun dispatchPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset = parent?.onPostScroll(consumed, available, source) ?: Offset.Zero

    public suspend fun dispatchPostFling(consumed: Velocity, available: Velocity): Velocity {
        return (parent ?: return Velocity.Zero).onPostFling(consumed, available)
    }

    public suspend fun dispatchPreFling(available: Velocity): Velocity {
        return (parent ?: return Velocity.Zero).onPreFling(available)
    }
}
