/*
 * Contract for supplying Compose modifiers, one per Alignment key plus a general one.
 */
package unnamed

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

interface ModifierProvider {
    fun modifierFor(key: Alignment): Modifier
    fun modifier(): Modifier
}
