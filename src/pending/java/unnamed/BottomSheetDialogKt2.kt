/*
 * Shows an alert inside a bottom sheet dialog, with image, message and button labels taken from
 * the view model's state flow. BottomSheetAlert wires state and callbacks, and BottomSheetContent
 * only lays them out. The sheet's own state is passed to the view model when the dialog content
 * enters composition. Continue is delegated to the view model, while Cancel hides the sheet in a
 * coroutine owned by this composable.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@Composable
fun BottomSheetAlert(
    viewModel: OrderCostAlertViewModel,
    onDismiss: () -> Unit,
) {
    // Collecting as Compose state makes each new emission recompose the sheet content.
    val state by viewModel.alertState.asStateFlow().collectAsState()
    // The scope is tied to this composable, so a pending hide is cancelled if the alert leaves
    // composition.
    val scope = rememberCoroutineScope()

    // LaunchedEffect keyed on Unit binds the sheet state once per entry into composition, not on
    // every recomposition.
    BottomSheetDialog(onDismissRequest = onDismiss) { bsState ->
        LaunchedEffect(Unit) { viewModel.bindSheetState(bsState) }
        BottomSheetContent(
            state = state,
            onContinue = { viewModel.onContinue() },
            onCancel = { scope.launch { bsState.hide() } },
        )
    }
}

@Composable
fun BottomSheetContent(
    state: OrderCostAlertViewModel.State,
    onContinue: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        AlertImage(image = state.image)
        // Background comes before padding in the chain, so the themed color also fills the 16dp
        // padded area.
        Text(
            text = state.message,
            modifier = Modifier
                .fillMaxWidth()
                .alertBackground(AppTheme.messageBackground)
                .padding(16.dp),
            textAlign = TextAlign.Center,
            style = AppTheme.messageTextStyle,
        )
        // Equal weights split the row width evenly between Cancel and Continue.
        Row(modifier = Modifier.fillMaxWidth()) {
            Button(
                onClick = onCancel,
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp)
                    .alignByBaseline(),
                colors = ButtonDefaults.buttonColors(backgroundColor = AppTheme.cancelButtonColor),
            ) {
                Text(text = state.cancelText)
            }
            Button(
                onClick = onContinue,
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = AppTheme.continueButtonColor),
            ) {
                Text(text = state.continueText)
            }
        }
    }
}
