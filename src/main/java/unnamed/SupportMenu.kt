/*
 * Compose UI for a support bottom sheet. SupportMenu collects the view model's state and renders
 * it through SupportMenuItems, which draws one clickable row per item with an icon chosen by item
 * type and the item's title. Row clicks go to an ActionEventHandler built from the two write
 * callbacks and the view model. One-off actions arriving on the view model's events channel go to
 * SupportMenuActionCollector, which hands dispatcher phone numbers to the context.
 */
package unnamed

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import telsanix.taxi.isq.R

@Composable
fun SupportMenu(
    viewModel: SupportViewModel,
    onWriteToDevelopersClick: () -> Unit,
    onWriteToDirectorClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Recomposes whenever the view model's state flow changes.
    val state by viewModel.state.collectAsState()

    val context = LocalContext.current
    // Keyed on Unit, so collection starts once when this composable enters composition and is
    // cancelled when it leaves; receiveAsFlow delivers each channel event to a single collector
    // only.
    LaunchedEffect(Unit) {
        viewModel.events.receiveAsFlow().onEach(SupportMenuActionCollector(context)::emit).launchIn(this)
    }

    BottomSheetDialog(onDismiss = onDismiss) {
        // Built inside the sheet content, so a new handler is created on each recomposition of
        // that content.
        val actionHandler = ActionEventHandler(
            onWriteToDevelopersClick,
            onWriteToDirectorClick,
            viewModel
        )
        SupportMenuItems(state = state, onItemClick = actionHandler)
    }
}

@Composable
fun SupportMenuItems(state: SupportViewModel.SupportState, onItemClick: (SupportViewModel.SupportState.SupportItem) -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        SheetTitle(text = state.title)
        // Items render in list order; an empty list shows only the title.
        state.items.forEach { item ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        remember { MutableInteractionSource() },
                        ripple(),
                        onClick = { onItemClick(item) })
                    .padding(12.dp)
            ) {
                // As an expression this when must cover every SupportItem subtype, so adding a
                // subtype requires a matching icon here before it compiles.
                Icon(
                    painter = when (item) {
                        is SupportViewModel.SupportState.SupportItem.WriteToDevelopersItem -> painterResource(
                            id = R.drawable.ic_developers
                        )
                        is SupportViewModel.SupportState.SupportItem.WriteToDirectorItem -> painterResource(
                            id = R.drawable.ic_support
                        )
                        is SupportViewModel.SupportState.SupportItem.CallToDispatcherItem -> painterResource(
                            id = R.drawable.ic_phone
                        )
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .align(Alignment.CenterVertically),
                    tint = accentColor()
                )
                // Padding on an empty Spacer gives 4 dp on each side, an 8 dp gap between icon and
                // title.
                Spacer(Modifier.padding(4.dp))
                Text(
                    text = item.title,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = bodyTextStyle()
                )
            }
        }
    }
}
