package unnamed

/** Clears the loading flag of [promo]. */
private class ClearLoadingFlag(private val promo: StateHolder<*, ActionStatus>) : Function0<Unit> {
  /**
   * Runs as a callback, so the flag is cleared whenever invoked.
   */
  override fun invoke() {
    promo.loading = false
  }
}
