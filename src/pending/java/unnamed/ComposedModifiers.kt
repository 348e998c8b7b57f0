/*
 * Modifier extensions that attach a remembered effect modifier and run a suspending block against
 * it inside a LaunchedEffect. The block restarts whenever that instance or any given key changes.
 */
package unnamed

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.NoInspectorInfo

internal val modifierScope: ModifierScope = ModifierScope(emptyList())

fun Modifier.withKeyedCoroutineEffect(
    key1: Any?, key2: Any?, block: suspend EffectScope.() -> Unit
): Modifier {
    return composed(NoInspectorInfo) {
        val density = LocalDensity.current
        val viewConfiguration = LocalViewConfiguration.current
        // A density change creates a new effect modifier, which also relaunches the block because
        // the instance is an effect key. A change in viewConfiguration alone keeps the old
        // instance.
        val effectModifier = remember(density) { CoroutineEffectModifier(viewConfiguration, density) }
        LaunchedEffect(effectModifier, key1, key2) { effectModifier.block() }
        effectModifier
    }
}

fun Modifier.withCoroutineEffect(
    key: Any?, block: suspend EffectScope.() -> Unit
): Modifier {
    return composed(NoInspectorInfo) {
        val density = LocalDensity.current
        val viewConfiguration = LocalViewConfiguration.current
        val effectModifier = remember(density) { CoroutineEffectModifier(viewConfiguration, density) }
        LaunchedEffect(effectModifier, key) { effectModifier.block() }
        effectModifier
    }
}
