/*
 * Provides a centered clickable box with a button role and an unbounded ripple, and dims its
 * content when disabled. The modifier chain enforces a minimum touch target before adding click
 * handling. The content alpha reaches children through a composition local.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

// Radius of the unbounded ripple shown on click
val defaultPadding = 24.dp
/**
 * The interaction source is remembered per call site by default; callers can pass their own to
 * share or observe press state.
 */
@Composable
fun ClickableSurface(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean= true, interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }, content: @Composable () -> Unit ){
  val clickableModifier = modifier
    .minimumInteractiveComponentSize()
    .clickable(interactionSource = interactionSource, indication = rememberRipple(bounded = false, radius = defaultPadding), enabled = enabled, role = Role.Button, onClick = onClick)
  Box(
    modifier = clickableModifier,
    contentAlignment = Alignment.Center
  ){
    // Disabled content uses ContentAlpha.disabled, while enabled content keeps the inherited
    // alpha.
    val contentAlpha = if (enabled) LocalContentAlpha.current else ContentAlpha.disabled
    CompositionLocalProvider(LocalContentAlpha provides contentAlpha, content = content)
  }
}
