/*
 * Focus-properties block that makes the modified element unable to take focus.
 */
package unnamed

import androidx.compose.ui.focus.FocusProperties

object FocusPropertiesLambda : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.canFocus = false
    }
}
