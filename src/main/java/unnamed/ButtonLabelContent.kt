/*
 * Wraps a label in a row-scoped composable lambda that shows it as text.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

fun ButtonLabelContent(
    label: String
): @Composable RowScope.() -> Unit = {
    Text(text = label)
}
