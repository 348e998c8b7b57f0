/*
 * On each receiver, sets the second delegated semantics property to RangeInfo.Default.
 */
package unnamed

object SemanticsConfigurer : (SemanticsPropertyReceiver) -> Unit {
  override fun invoke(receiver: SemanticsPropertyReceiver) {
    SemanticsDelegates.propertyKey.setValue(receiver, SemanticsDelegates.delegatedProperties[1], RangeInfo.Default)
  }
}
