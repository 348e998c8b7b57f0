/*
 * Adapts a three-argument content lambda to a four-argument call and adds change bits for the
 * scope.
 */
package unnamed

internal class ContentLambda5(
  val content: (LayoutMeasurer, Composer, Int) -> Unit
) : (LayoutMeasurer, Int, Composer, Int) -> Unit {
  override fun invoke(scope: LayoutMeasurer, index: Int, composer: Composer, changed: Int) {
    var dirty = changed
    // Record whether the receiver changed unless the caller already reported it.
    if ((dirty and 0xe) == 0) {
      dirty = dirty or if (composer.changed(scope)) 4 else 2
    }
    // When the masked bits equal 130 and the composer is skipping, the group is skipped; otherwise
    // content runs with only the 0xe bits.
    if ((dirty and 0x28b) == 130 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      content(scope, composer, dirty and 0xe)
    }
  }
}
