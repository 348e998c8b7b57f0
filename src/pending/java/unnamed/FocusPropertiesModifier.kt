/*
 * Wraps the modifier as a callback. Each call ignores its argument and refreshes the focus
 * properties.
 */
package unnamed

 class FocusPropertiesModifier(val modifier: FocusPropertiesModifierBase) : Function1<FocusProperties, Unit> {
    override fun invoke(focusProperties: FocusProperties) {
        modifier.refreshFocusProperties()
    }
}
