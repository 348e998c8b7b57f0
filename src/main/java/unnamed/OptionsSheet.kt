/*
 * Shows a bottom-sheet menu of bonus options built from a view model's state. BottomSheet collects
 * the view model's menuState into Compose state and passes it to OptionList inside a
 * BottomSheetDialog, so each new emission recomposes the list. OptionList shows a title label and
 * then one OptionRow per non-null state field. Each row is wired to a callback supplied by the
 * caller, so the sheet itself only forwards clicks.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import telsanix.taxi.isq.R

@Composable
fun BottomSheet(
    viewModel: BonusesMenuViewModel = remember {
        // The default view model is built from the Holder instances and kept across recompositions
        // by remember; a caller that passes its own view model skips this.
        BonusesMenuViewModel(
            BonusesRepository.Holder.instance,
            SettingsStore.Holder.instance,
            StringProvider.Holder.instance
        )
    },
    onInfoClick: () -> Unit = {},
    onUrlClick: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
    onHistoryClick: () -> Unit = {},
    onTransferClick: () -> Unit = {}
) {
    // The delegated value is re-read on every emission of menuState, which triggers recomposition
    // of the sheet content.
    val menuState by viewModel.menuState.collectAsState()
    
    BottomSheetDialog(
        modifier = Modifier.fillMaxWidth(),
        onDismissRequest = { onDismiss() }
    ) {
        OptionList(
            state = menuState,
            onInfoClick = onInfoClick,
            onUrlClick = onUrlClick,
            onHistoryClick = onHistoryClick,
            onTransferClick = onTransferClick
        )
    }
}

@Composable
fun OptionRow(
    modifier: Modifier = Modifier,
    title: String,
    tint: Color = Color.Black,
    @DrawableRes res: Int,
    onClick: () -> Unit
) {
    // Clickable is applied before padding, so the tap and ripple area covers the 12.dp padding as
    // well as the content.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick
            )
            .padding(12.dp)
    ) {
        Icon(
            painter = painterResource(res),
            contentDescription = "TODO",
            modifier = Modifier.size(32.dp).align(Alignment.CenterVertically),
            tint = Color(0xFF3E4958)
        )
        Spacer(modifier = Modifier.padding(8.dp))
        // The row's color parameter colors the label text, not the icon
        Text(
            text = title,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = tint,
            style = optionTextStyle()
        )
    }
}

@Composable
internal fun OptionList(
    state: BonusesMenuViewModel.MenuState,
    onInfoClick: () -> Unit,
    onUrlClick: (String) -> Unit,
    onHistoryClick: () -> Unit,
    onTransferClick: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        TextLabel(modifier = Modifier.fillMaxWidth(), title = state.title)

        // A row appears only when its field is non-null; if every field is null, the sheet shows
        // just the title label.
        state.currentBonusesInfoText?.let {
            OptionRow(modifier = Modifier.fillMaxWidth(), res = R.drawable.ic_bonus, title = it, onClick = { onInfoClick() })
        }

        state.bonusHistoryText?.let {
            OptionRow(modifier = Modifier.fillMaxWidth(), res = R.drawable.ic_history, title = it, onClick = { onHistoryClick() })
        }

        // Unlike the other rows, this one hands the entry's url to onUrlClick instead of calling a
        // callback with no argument.
        state.bonusReplenishment?.let {
            OptionRow(
                modifier = Modifier.fillMaxWidth(),
                res = R.drawable.ic_plus,
                title = it.title,
                onClick = { onUrlClick(it.url) }
            )
        }

        state.bonusTransferText?.let {
            OptionRow(modifier = Modifier.fillMaxWidth(), res = R.drawable.ic_money_exchange, title = it, onClick = { onTransferClick() })
        }
    }
}
