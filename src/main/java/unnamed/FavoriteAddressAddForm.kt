/*
 * Renders the favorite-address form screen. FavoriteAddressForm collects the view model's state
 * and one-shot effects, passes the state to FavoriteAddressFormContent, and turns each user action
 * into a coroutine on viewModel.scope. The content has three parts from top to bottom: a header
 * row, a scrolling list of field items, and the bottom action buttons. The delete action and the
 * bottom buttons appear only when the matching state fields are non-null. The title shown in the
 * header comes from a local copy that is seeded from the state.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R

/**
 * Shows either the single save button or the two "choose as first/last point" buttons, never both;
 * when saveButton is null and either of those is null, nothing is shown.
 */
@Composable
fun FormFieldMessages(
    state: FavoriteAddressFormViewModel.State,
    onTitleClick: () -> Unit,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit
) {
    // The save button gets 12dp padding on every side, while each choose button gets only 6dp top
    // and bottom.
    if (state.saveButton != null) {
        ActionButton(
            modifier = Modifier.fillMaxWidth().background(backgroundColor()).padding(12.dp),
            onClick = onTitleClick,
            text = state.saveButton
        )
    } else if (state.selectAsFirstPointButton != null && state.selectAsLastPointButton != null) {
        // Both choose buttons are shown only when both are present, so one alone is never rendered.
        ActionButton(
            modifier = Modifier.fillMaxWidth().background(backgroundColor()).padding(horizontal = 12.dp, vertical = 6.dp),
            onClick = onFirstClick,
            text = state.selectAsFirstPointButton,
            backgroundColor = backgroundColor()
        )
        ActionButton(
            modifier = Modifier.fillMaxWidth().background(backgroundColor()).padding(horizontal = 12.dp, vertical = 6.dp),
            onClick = onSecondClick,
            text = state.selectAsLastPointButton,
            backgroundColor = backgroundColor()
        )
    }
}

/**
 * Connects the view model to the stateless content. State flows down into the content and actions
 * flow back up as launched view-model calls.
 */
@Composable
internal fun FavoriteAddressForm(
    viewModel: FavoriteAddressFormViewModel,
    onShowAlert: (FavoriteAddressFormViewModel.Effect.Alert) -> Unit,
    onClose: () -> Unit,
    onOneRowSearchOpen: () -> Unit,
    onEntranceOpen: () -> Unit
) {
    // Each new value in viewModel.state triggers a recomposition with the updated state.
    val state by viewModel.state.collectAsState()

    // The Unit key starts collection once, when the composable enters composition. Because
    // launchIn uses the effect's scope, collection is cancelled when the composable leaves.
    // Effects other than Empty and Alert are ignored.
    LaunchedEffect(Unit) {
        viewModel.events.asSharedFlow().onEach { effect ->
            when (effect) {
                is FavoriteAddressFormViewModel.Effect.Empty -> onClose()
                is FavoriteAddressFormViewModel.Effect.Alert -> onShowAlert(effect)
                else -> {}
            }
        }.launchIn(this)
    }

    // onDelete and onSave check their preconditions synchronously before launching. A tap while
    // the button is absent or while saving throws IllegalArgumentException, and a delete with no
    // existingAddress fails in requireNotNull. Work launched on viewModel.scope is not tied to
    // this composition.
    FavoriteAddressFormContent(
        state = state,
        onTitleChanged = { viewModel.scope.launch { viewModel.onTitleChanged(it) } },
        onDelete = { require(viewModel.state.value.deleteButton != null); val address = requireNotNull(viewModel.existingAddress); viewModel.scope.launch { viewModel.onDelete(address) } },
        onSave = { require(viewModel.state.value.saveButton != null && !viewModel.state.value.saveProgress); viewModel.scope.launch { viewModel.onSave() } },
        onSelectFirst = { viewModel.scope.launch { viewModel.onSelectAsFirstPoint() } },
        onSelectLast = { viewModel.scope.launch { viewModel.onSelectAsLastPoint() } },
        onClose = onClose,
        onOneRowSearchOpen = onOneRowSearchOpen,
        onEntranceOpen = onEntranceOpen
    )
}

@Composable
fun FavoriteAddressFormContent(
    state: FavoriteAddressFormViewModel.State,
    onTitleChanged: (String) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    onSelectFirst: () -> Unit,
    onSelectLast: () -> Unit,
    onClose: () -> Unit,
    onOneRowSearchOpen: () -> Unit,
    onEntranceOpen: () -> Unit
) {
    // remember has no key, so this copy is seeded from state.title only once. Later changes to
    // state.title do not reset it, and the header reads this copy instead of the state.
    val title = remember { mutableStateOf(state.title) }
    val listState = rememberLazyListState()
    // derivedStateOf makes readers of this value recompose only when the index changes, not on
    // every scroll offset change.
    val firstVisibleItemIndex = remember { derivedStateOf { listState.firstVisibleItemIndex } }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The top bar shows the title only once the list has scrolled past its first item
        val titleText = if (firstVisibleItemIndex.value > 0) title.value else ""

        // The back arrow calls onClose. The delete action appears only when state.deleteButton is
        // non-null.
        MessageRow(
            text = titleText,
            actionText = state.deleteButton,
            onClick = onClose,
            onActionClick = onDelete
        )

        // weight(1f) gives the list all the height left between the header and the bottom buttons,
        // which keeps the buttons pinned to the bottom.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().background(backgroundColor()).weight(1f),
            state = listState
        ) {
            // TitleItem is item 0, so the header title depends on it. At index 0 the header shows
            // "", and at index 1 or more, once TitleItem has scrolled away, it shows the title.
            item { TitleItem(state, title, onTitleChanged) }
            item { AddressItem(state, onOneRowSearchOpen) }
            item { EntranceItem(state, onEntranceOpen) }
            item { InfoItem(state) }
            item { DetailsItem(state) }
            item { ExtraItem(state) }
        }

        // The save button is wired to onSave, and the two choose buttons to point selection.
        FormFieldMessages(
            state = state,
            onTitleClick = onSave,
            onFirstClick = onSelectFirst,
            onSecondClick = onSelectLast
        )
    }
}

/**
 * Builds the header row: a back icon, a one-line text, and an optional text action on the right.
 */
@Composable
fun MessageRow(
    text: String,
    actionText: String?,
    onClick: () -> Unit,
    onActionClick: () -> Unit
) {
    Row(
        modifier = Modifier.background(backgroundColor())
    ) {
        // The icon has no content description, and it is made clickable with an unbounded ripple.
        Image(
            painter = painterResource(R.drawable.ic_arrow_material),
            contentDescription = null,
            modifier = Modifier.padding(16.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                onClick = onClick
            )
        )
        // weight(1f) gives the text the width not used by the icon and the action. Long text is
        // cut to one ellipsized line, and alignByBaseline lines it up with the action's text.
        Text(
            text = text,
            modifier = Modifier.weight(1f).padding(end = 16.dp).alignByBaseline(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(bold = true)
        )
        // When actionText is null, no button is added and the text keeps the extra width.
        if (actionText != null) {
            TextButton(
                onClick = onActionClick,
                modifier = Modifier.alignByBaseline()
            ) {
                Text(
                    text = actionText,
                    style = textStyle(color = accentColor())
                )
            }
        }
    }
}
