/*
 * Draws a bottom-sheet dialog for moving bonuses. BonusTransfer reads card data from the view
 * model's status flow and collects its event channel through BonusTransferCollector, so each
 * result reaches the alert or dismiss callback. It then shows a TransferCard. The card keeps the
 * first field's text in local state and hands it to the view model's transfer on confirm. The
 * second field reports edits through onAmountChanged. The sheet is padded at the bottom by the
 * keyboard height so its content stays above the keyboard.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

@Composable
fun BonusTransfer(
    viewModel: BonusTransferViewModel, onDismiss: (String?) -> Unit,
    onShowAlert: (String) -> Unit,
) {
    val balance by viewModel.status.asStateFlow().collectAsState()
    val keyboardHeight by rememberKeyboardState().height

    // Collection runs until the effect leaves composition or its key changes, so events are only
    // handled while the dialog is shown.
    LaunchedEffect(viewModel.eventChannel.asSharedFlow()) {
        viewModel.eventChannel.collect(BonusTransferCollector(onShowAlert, onDismiss))
    }


    BottomSheetDialog(
        modifier = Modifier.padding(bottom = keyboardHeight.pxToDp()),
        onDismissRequest = { onDismiss(null) }) {

        TransferCard(card = balance,
            onConfirm = {
                viewModel.transfer(it)
            },
            onAmountChanged = {
                viewModel.onAmountChanged(it)
            })
    }
}

@Composable
fun ScreenTitle(title: String) {
    Text(
        modifier = Modifier
            .background(contentBackground())
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        text = title,
        style = appTextStyle(fontWeight = FontWeight.Medium)
    )
}

@Composable
fun TransferCard(
    card: BonusesService.TransferCardData,
    onConfirm: (String) -> Unit,
    onAmountChanged: (String) -> Unit
) {
    // The typed text lives only in this composition, so it starts empty and is lost if
    // TransferCard leaves composition.
    val amount = remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxWidth()) {
        TransferHeader(card.title)
        ScreenTitle(title = card.subtitle)
        ClearableTextField(
            modifier = Modifier
                .background(contentBackground())
                .fillMaxWidth()
                .padding(8.dp),
            value = amount.value,
            onValueChange = { amount.value = it },
            keyboardType = KeyboardType.Number,
        )
        ScreenTitle(title = card.description)
        ClearableTextField(
            modifier = Modifier
                .background(contentBackground())
                .fillMaxWidth()
                .padding(8.dp),
            value = card.amount.toInt().toString(),
            onValueChange = { onAmountChanged(it) },
            keyboardType = KeyboardType.Number,
        )
        PrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .background(contentBackground())
                .padding(8.dp),
            onClick = { onConfirm(amount.value) },
            text = card.label
        )
    }
}
