/*
 * Shows a card's actions in a bottom sheet: a header, a tappable title and, when the state has a
 * label, a full-width button. CardActions reads state from the view model and passes it, with two
 * lambdas, to CardRow, which only draws. A title tap is sent to the view model as Action.Dismiss.
 * A button tap collapses the sheet and then calls onDismiss directly. One-shot effects from the
 * view model are turned into calls to the caller's onDismiss and onShowAlert.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CardActions(
    viewModel: CardActionsViewModel,
    onDismiss: () -> Unit,
    onShowAlert: (String) -> Unit
) {
    val scope = rememberCoroutineScope()

    // Effects are collected in the remembered scope, not in the effect's own coroutine
    LaunchedEffect(Unit) {
        // The effect block ends as soon as launchIn returns. Collection then runs until the
        // remembered scope is cancelled when CardActions leaves composition. Because the key is
        // Unit, it keeps using the callbacks from the first composition.
        viewModel.effects
            .onEach { effect ->
                when (effect) {
                    is CardActionsViewModel.Effect.Dismiss -> onDismiss()
                    is CardActionsViewModel.Effect.Alert -> onShowAlert(effect.message)
                }
            }
            .launchIn(scope)
    }

    BottomSheetDialog { bottomSheet ->
        val state by viewModel.state.asStateFlow().collectAsState()
        CardRow(
            state = state,
            onDismiss = {
                scope.launch {
                    bottomSheet.collapse()
                    onDismiss()
                }
            },
            onAction = { viewModel.onAction(Action.Dismiss) }
        )
    }
}

@Composable
fun CardRow(
    state: CardActionsViewModel.State,
    onDismiss: () -> Unit,
    onAction: () -> Unit
) {
    Column {
        SheetHeader(header = state.header)
        Text(
            text = state.title,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = onAction
                )
                .padding(start = 12.dp, top = 12.dp, end = 12.dp),
            style = bodyTextStyle()
        )
        if (state.label != null) {
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .buttonSize(defaultButtonSize())
                    .padding(12.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = accentColor())
            ) {
                // The null check above smart-casts label to a non-null value here.
                Text(text = state.label)
            }
        }
    }
}
