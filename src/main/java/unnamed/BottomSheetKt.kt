/*
 * Shows a bottom sheet where the user picks a number from a wheel picker and then confirms or
 * dismisses it. BottomSheetScreen collects the view model's state and action flows and passes them
 * down through ElevationBottomSheet to SheetContent. Each picker move builds a new state with
 * createState and writes it back to the view model. The accept button collapses the sheet, and
 * acceptAction runs only when the dismissal follows that button. While the action is EnableAction,
 * a translucent layer with a spinner is drawn over the content.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.chargemap.compose.numberpicker.ListItemPicker
import kotlinx.coroutines.launch
import unnamed.BonusPickerViewModel.PickerAction
import unnamed.BonusPickerViewModel.PickerState

@Composable
private fun ElevationBottomSheet(
    state: PickerState,
    action: PickerAction,
    onValueChange: (Double) -> Unit,
    onDismiss: (accepted: Boolean) -> Unit
) {
    // The accept button's click handler is not a coroutine, so this composition-bound scope is
    // what runs the collapse.
    val coroutineScope = rememberCoroutineScope()
    // Stays false unless the accept button was pressed, so every other way of dismissing reports
    // not accepted.
    val accepted = remember { mutableStateOf(false) }

    BottomSheetDialog(
        onDismissRequest = { onDismiss(accepted.value) },
        content = { bottomSheetState ->
            SheetContent(
                state = state,
                action = action,
                onValueChange = onValueChange,
                onDismiss = {
                    coroutineScope.launch {
                        // The flag is set before the sheet collapses: the dismissal comes as the
                        // sheet reaches its collapsed place, which may be before collapse() returns.
                        accepted.value = true
                        bottomSheetState.collapse()
                    }
                }
            )
        }
    )
}


@Composable
internal fun BottomSheetScreen(viewModel: BonusPickerViewModel, onDismiss: () -> Unit) {
    // Each new value from either flow recomposes the screen with the latest state and action.
    val state: PickerState by viewModel.state.collectAsState()
    val action: PickerAction by viewModel.actionState.collectAsState()

    // The caller's onDismiss runs on every dismissal, but acceptAction runs only after an accepted
    // one.
    ElevationBottomSheet(
        state = state,
        action = action,
        onValueChange = { viewModel.state.value = viewModel.createState(it) },
        onDismiss = { accepted ->
            if (accepted) viewModel.acceptAction()
            onDismiss()
        }
    )
}

@Composable
private fun ColumnScope.StepSlider(
    steps: List<Int>,
    position: Int,
    onValueChange: (Double) -> Unit
) {
    // The local state is seeded once from the first position passed in, so a later position
    // argument does not move the wheel; after that, only the picker's own changes do.
    val sliderState = remember { mutableStateOf(position.toDouble()) }
    // toInt truncates the stored double, but the stored values come from whole list entries, so
    // nothing is lost.
    val selected = sliderState.value.toInt()
    val textStyle = appTextStyle(fontWeight = FontWeight.Medium)
    val dividersColor = primaryColor

    // The value is one of the list entries, not an index into the list. The local state is updated
    // first, so the wheel shows the new pick, and the value is then forwarded as a Double.
    ListItemPicker(
        modifier = Modifier.align(Alignment.CenterHorizontally),
        value = selected,
        onValueChange = {
            sliderState.value = it.toDouble()
            onValueChange(it.toDouble())
        },
        dividersColor = dividersColor,
        list = steps,
        textStyle = textStyle
    )
}

@Composable
private fun SheetContent(
    state: PickerState,
    action: PickerAction,
    onValueChange: (Double) -> Unit,
    onDismiss: () -> Unit
) {
    // Picker positions from 0 up to the maximum, spaced by the step (at least 1)
    val values = remember {
        // The list is built only on the first composition, so later changes to maxValue or step
        // leave it as it is. For example, maxValue 10 with step 3 gives 0, 3, 6, 9; step 0 becomes
        // 1 and gives 0 through 10; a negative maxValue gives an empty list.
        mutableStateOf((0..state.maxValue.toInt() step state.step.toInt().coerceAtLeast(1)).toList())
    }
    // Only the first state's currentValue is kept as the starting selection.
    val position = remember { mutableStateOf(state.currentValue) }

    Column(modifier = Modifier.fillMaxWidth()) {
        SheetHeader(state.title)

        Box(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Spacer(modifier = Modifier.height(8.dp))

                StepSlider(
                    steps = values.value,
                    position = position.value.toInt(),
                    onValueChange = { onValueChange(it) }
                )

                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = state.description,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = appTextStyle(fontWeight = FontWeight.Normal)
                )
                Spacer(modifier = Modifier.height(8.dp))

                // This is the only path that marks the dismissal as accepted.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = primaryColor)
                ) {
                    Text(text = state.acceptText)
                }
            }

            // The layer is declared after the Column in the same Box, so it is drawn on top, and
            // matchParentSize makes it cover exactly the Column's area.
            if (action is PickerAction.EnableAction) {
                Box(modifier = Modifier.matchParentSize().background(Color(0x66FFFFFF))) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = primaryColor
                    )
                }
            }
        }
    }
}
