package unnamed

/**
 * Returns the Active or Captured modifier reached by following the child chain,
 * or null if nothing in this hierarchy is focused.
 */
internal fun FocusModifier.findFirstActive(): FocusModifier? = when (this.focusState) {
    // Captured counts as focused, so it ends the search like Active.
    FocusStateImpl.Active, FocusStateImpl.Captured -> this
    // A parent state with no child breaks the focus tree invariant and throws.
    FocusStateImpl.ActiveParent, FocusStateImpl.DeactivatedParent -> child?.findFirstActive() ?: error("no child")
    // No focused items found in this hierarchy.
    FocusStateImpl.Inactive, FocusStateImpl.Deactivated -> null
}

/**
 * Notifies this node before its children, depth first.
 */
internal fun FocusModifier.notifyChildrenRecursively() {
    FocusEvents.notifyFocusChanged(this)
    children.forEach { it.notifyChildrenRecursively() }
}
