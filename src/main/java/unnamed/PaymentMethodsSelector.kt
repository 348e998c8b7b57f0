/*
 * Shows the payment method choices in a bottom sheet and passes their clicks, and the view model's
 * add-card results, on to caller callbacks. PaymentMethodsSelector collects the view model's state
 * flow and feeds it to the stateless PaymentMethodsSheet. The sheet draws the method list, an
 * optional bonus row, a divider, an optional add-card row and an OK button. Picking a method goes
 * straight back to the view model, while OK only collapses the sheet. Add-card results arrive on a
 * channel and become alerts or a web view.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import telsanix.client.domain.payments.PaymentMethod
import telsanix.taxi.isq.R

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PaymentMethodsSelector(
    viewModel: PaymentMethodsViewModel,
    onDismiss: () -> Unit,
    onBonusClick: () -> Unit,
    onAddCardClick: () -> Unit,
    onShowAlert: (String, isFatal: Boolean) -> Unit,
    onShowWebView: (url: String) -> Unit,
    onCardActionsClick: (PaymentMethod.Card) -> Unit,
    onPinCodeClick: () -> Unit,
) {
    // Every new state from the flow recomposes the sheet, so the sheet never holds its own copy.
    val state by viewModel.stateFlow.collectAsState()

    // Keyed on Unit, this starts once when the selector enters composition and collects until it
    // leaves. Failed maps to a non-fatal alert, Rejected to a fatal one, and Redirect opens its
    // URL.
    LaunchedEffect(Unit) {
        // A flow built with receiveAsFlow hands each channel event to one collector only, so an
        // event is handled once.
        viewModel.eventChannel.receiveAsFlow().onEach { event ->
            when (event) {
                is PaymentMethodsViewModel.AddCardResult.Failed -> onShowAlert(event.message, false)
                is PaymentMethodsViewModel.AddCardResult.Redirect -> onShowWebView(event.url)
                is PaymentMethodsViewModel.AddCardResult.Rejected -> onShowAlert(event.message, true)
            }
        }.launchIn(this)
    }

    // The OK click launches the sheet collapse in this scope, which is cancelled when the selector
    // leaves composition.
    val scope = rememberCoroutineScope()

    // bsState is the sheet's own state, given to the content so OK can collapse the sheet it sits
    // in.
    BottomSheetDialog(onDismiss = onDismiss) { bsState ->
        PaymentMethodsSheet(
            state = state,
            onBonusClick = onBonusClick,
            onAddCardClick = onAddCardClick,
            onOkClick = { scope.launch { bsState.collapse() } },
            onPinCodeClick = onPinCodeClick,
            onMethodSelect = { viewModel.selectMethod(it) },
            onCardActionsClick = onCardActionsClick
        )
    }
}

@Composable
fun PaymentMethodsSheet(
    state: PaymentMethodsViewModel.State,
    onBonusClick: () -> Unit,
    onAddCardClick: () -> Unit,
    onOkClick: () -> Unit,
    onPinCodeClick: () -> Unit,
    onMethodSelect: (PaymentMethodsViewModel.State.PaymentMethodItem) -> Unit,
    onCardActionsClick: (PaymentMethod.Card) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        SheetTitle(text = state.title)
        Box(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.fillMaxWidth()) {
                val methods = state.methods
                PaymentMethodList(
                    items = methods,
                    onItemClick = onMethodSelect,
                    onCardActionsClick = onCardActionsClick,
                    onPinCodeClick = onPinCodeClick
                )

                // The bonus row appears only when the state carries bonus text. The trailing nulls
                // pass nothing for the row's remaining parameters.
                state.bonusesText?.let { bonusText ->
                    PaymentMethodRow(painterResource(R.drawable.ic_bonus), bonusText, onBonusClick, null, null, null)
                }

                // A 0.33 dp grey hairline separating the methods from the add-card row and the
                // button.
                ColorBox(Color(0xFFE0E0E0), null, Modifier.fillMaxWidth().height(0.33.dp))

                if (state.isAddCardAvailable) {
                    PaymentMethodRow(painterResource(R.drawable.ic_plus), state.addCardButton, onAddCardClick, null, null, null)
                }

                PrimaryButton(
                    modifier = Modifier.fillMaxWidth().clip(ButtonShape).padding(8.dp),
                    onClick = onOkClick,
                    text = "OK",
                    colors = PrimaryButtonColors
                )
            }

            // Semi-transparent overlay with a progress indicator while loading
            if (state.progress) {
                // Drawn after the column, this white layer with 0x66 alpha sits on top of it.
                // matchParentSize covers the Box without changing its measured size.
                ColorBox(Color(0x66FFFFFF), null, Modifier.matchParentSize())
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = AccentColor)
            }
        }
    }
}
