/*
 * Each constant builds its own ScrollState type through create, so callers choose how the toolbar
 * scrolls by choosing a constant.
 */
package unnamed

enum class ScrollBehavior {
    EnterAlways {
        override fun create(
            offsetY: MutableValue<Int>,
            toolbarState: ToolbarState,
            flingBehavior: FlingBehavior
        ) = EnterAlwaysScrollState(offsetY, toolbarState, flingBehavior)
    },
    EnterAlwaysCollapsed {
        override fun create(
            offsetY: MutableValue<Int>,
            toolbarState: ToolbarState,
            flingBehavior: FlingBehavior
        ) = EnterAlwaysCollapsedScrollState(offsetY, toolbarState, flingBehavior)
    },
    /**
     * offsetY is not used here; only the toolbar state and fling behavior reach this state.
     */
    ExitUntilCollapsed {
        override fun create(
            offsetY: MutableValue<Int>,
            toolbarState: ToolbarState,
            flingBehavior: FlingBehavior
        ) = ExitUntilCollapsedScrollState(toolbarState, flingBehavior)
    };

    /**
     * Marked internal, so only this module can build states from a constant.
     */
    internal abstract fun create(
        offsetY: MutableValue<Int>,
        toolbarState: ToolbarState,
        flingBehavior: FlingBehavior
    ): ScrollState
}
