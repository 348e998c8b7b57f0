package unnamed

import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

internal class ComposedModifierFactory3(private val onChange: (ChangeEvent) -> Unit) {
    fun Modifier.composeModifier(): Modifier = composed {
        // Recreate the holder only when onChange changes
        val config = remember(onChange) {
            ChangeHolder(onChange)
        }

        // SideEffect runs after every successful composition of this modifier.
        SideEffect(ChangeEffect(config))

        // The holder itself is the resulting modifier
        config
    }
}
