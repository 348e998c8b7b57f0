package unnamed

/**
 * Listen to changes on [ObservedState].
 */
interface StateChangeListener : Modifier2.Element {
  /**
   * Invoked when an [ObservedState] state changed.
   */
  fun onStateChanged(state: ObservedState)
}
