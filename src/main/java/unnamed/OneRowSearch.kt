/*
 * Renders a bottom-sheet address search screen: an input card above a list whose contents follow
 * the view model's view state. OneRowSearch collects the view model's input and view state flows
 * and passes them down through OneRowSearchBody to OneRowSearchList, which picks a loading, error,
 * empty-tip or list layout. OneRowSearchListItem draws each list entry as a SearchResultRow, and
 * row clicks go back to the view model through method references. Results leave the screen only
 * through onDismiss: from the sheet's own dismissal, the input card, the add-favorite row, or view
 * model events translated by SearchEffectHandler.
 */
package unnamed

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple as rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.taxi.isq.R
import kotlin.math.max

/**
 * Draws one fixed-height 64dp row with an optional leading icon, a title with an optional
 * description, and an optional trailing icon. The LazyItemScope receiver and the experimental
 * opt-in exist for animateItemPlacement, which animates the row when its position in a keyed list
 * changes. The whole row is one ripple click target, and with the default NoOpAction a click does
 * nothing beyond the ripple.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LazyItemScope.SearchResultRow(
    title: String,
    description: String?,
    icon: Int?,
    iconPadding: Dp = 0.dp,
    trailingIcon: Int?,
    onClick: () -> Unit = NoOpAction,
    selected: Boolean = false
) {
    // Remembered so the ripple keeps tracking the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .height(64.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = rememberRipple(),
                onClick = onClick
            )
            .animateItemPlacement()
    ) {
        if (icon != null) {
            // Modifier order matters here. The 12dp start padding sits outside the 32dp box, while
            // iconPadding is applied inside it and shrinks the drawn glyph: with iconPadding = 4dp
            // the glyph gets 32 - 2*4 = 24dp.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(32.dp)
                    .align(Alignment.CenterVertically)
                    .padding(iconPadding),
                tint = IconTint
            )
        }
        // A weight with fill = true gives the text column all the width the icons leave, which
        // pushes the trailing icon to the row's end.
        Column(
            modifier = Modifier
                .weight(1f, true)
                .align(Alignment.CenterVertically)
                .padding(start = 12.dp)
        ) {
            Text(
                text = title,
                maxLines = 1,
                style = appTextStyle(fontWeight = FontWeight.Medium, emphasized = true)
            )
            if (description != null) {
                Text(
                    text = description,
                    maxLines = 2,
                    style = appTextStyle(color = SecondaryTextColor, fontWeight = FontWeight.Normal)
                )
            }
        }
        // In this file only the two header rows pass a trailing icon. Selected rotates it by 270
        // degrees, so one drawable shows both the expanded and the collapsed state.
        if (trailingIcon != null) {
            Icon(
                painter = painterResource(trailingIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(24.dp)
                    .align(Alignment.CenterVertically)
                    .rotate(if (selected) 270f else 0f),
                tint = IconTint
            )
        }
    }
}

/**
 * Connects the view model to the sheet. State flows feed the body, user actions go to view model
 * methods, and every outcome reaches the caller as a OneRowSearchResult through onDismiss.
 * onAddCustomAddress and onVoiceInputClick bypass the view model and go straight to the caller.
 */
@Composable
fun OneRowSearch(
    viewModel: OneRowSearchViewModel,
    onAddCustomAddress: () -> Unit,
    onVoiceInputClick: () -> Unit,
    onDismiss: (OneRowSearchResult) -> Unit
) {
    val inputState by viewModel.inputStateFlow.collectAsState()
    val viewState by viewModel.viewState.asStateFlow().collectAsState()

    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled with the effect's scope when it leaves. The handler is built once, with the
    // onDismiss seen on that first run.
    LaunchedEffect(Unit) {
        viewModel.eventChannel.asSharedFlow()
            .onEach(SearchEffectHandler(onDismiss)::invoke)
            .launchIn(this)
    }

    // Both modifiers fill the width and 95% of the height, and dismissing the sheet itself reports
    // Dismissed.
    BottomSheetDialog(
        Modifier.fillMaxWidth().fillMaxHeight(0.95f),
        Modifier.fillMaxWidth().fillMaxHeight(0.95f),
        onDismiss = { onDismiss(OneRowSearchResult.Dismissed) }
    ) {
        // Input card results go to the caller unchanged, and the add-favorite row reports
        // AddFavoriteAddress without going through the view model.
        OneRowSearchBody(
            viewState = viewState,
            inputState = inputState,
            onInputResult = { result -> onDismiss(result) },
            onQueryChange = viewModel::onQueryChanged,
            onNearestClick = viewModel::onNearestClick,
            onFavoritesClick = viewModel::onFavoritesClick,
            onPointSelected = viewModel::onPointSelected,
            onAddItemClick = { onDismiss(OneRowSearchResult.AddFavoriteAddress) },
            onAddCustomAddress = onAddCustomAddress,
            onInputAction = viewModel::onInputAction,
            onVoiceInputClick = onVoiceInputClick
        )
    }
}

/**
 * Draws the area under the input card for the current view state, padded at the bottom by the
 * keyboard height. Only the Loaded state shows the list and the voice input button, and any state
 * not matched below draws nothing but the background.
 */
@Composable
fun OneRowSearchList(
    viewState: OneRowSearchViewModel.ViewState,
    inputState: OneRowSearchViewModel.InputState,
    onNearestClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onPointSelected: (GeoPoint, Boolean) -> Unit,
    onAddItemClick: () -> Unit,
    onAddCustomAddress: () -> Unit,
    onVoiceInputClick: () -> Unit
) {
    val keyboardHeight = rememberKeyboardState().heightPx
    // Shared with the LazyColumn in the Loaded branch so the effect below can scroll it.
    val listState = rememberLazyListState()

    // Scroll back to the top whenever the input changes
    LaunchedEffect(inputState) {
        // The effect restarts whenever inputState changes by equality, so every input change shows
        // the list from its first item instead of the old scroll position.
        listState.scrollToItem(0)
    }

    // Keep the content above the keyboard
    Box(
        modifier = Modifier
            .background(SurfaceColor)
            .fillMaxSize()
            .padding(bottom = max(0, pxToDp(keyboardHeight.value)).dp)
    ) {
        // The bottom padding above clamps the converted keyboard height at zero: a converted value
        // of 280 gives 280dp, and a negative one gives 0dp.
        when (viewState) {
            is OneRowSearchViewModel.ViewState.Idle -> {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = AccentColor
                )
            }
            is OneRowSearchViewModel.ViewState.Error -> {
                Column(modifier = Modifier.align(Alignment.Center)) {
                    Text(
                        text = viewState.title,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = titleTextStyle()
                    )
                    Spacer(modifier = Modifier.padding(4.dp))
                    Text(
                        text = viewState.description,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = appTextStyle(color = SecondaryTextColor, fontWeight = FontWeight.Normal)
                    )
                    Spacer(modifier = Modifier.padding(4.dp))
                    val action = viewState.action
                    // The link appears only when both action and actionText are non-null; either
                    // one alone shows nothing.
                    if (action != null) {
                        val actionText = viewState.actionText
                        if (actionText != null) {
                            LinkText(Modifier.align(Alignment.CenterHorizontally), action, actionText)
                        }
                    }
                }
            }
            is OneRowSearchViewModel.ViewState.Loaded -> {
                LazyColumn(state = listState) {
                    // Keys come from each item's hashCode, so no two items in one list may hash
                    // the same, because lazy lists reject duplicate keys. The last argument,
                    // onAddCustomAddress, arrives in OneRowSearchListItem as onSearchItemClick.
                    items(viewState.items, key = { it.hashCode() }) { item ->
                        OneRowSearchListItem(
                            item,
                            onNearestClick,
                            onFavoritesClick,
                            onPointSelected,
                            onAddItemClick,
                            onAddCustomAddress
                        )
                    }
                }
                // Drawn after the list in the same box, so it floats over the list at the
                // bottom-end corner.
                FloatingActionButton(
                    onClick = onVoiceInputClick,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 12.dp, bottom = 12.dp),
                    backgroundColor = SurfaceColor
                ) {
                    Icon(painterResource(R.drawable.ic_microphone), contentDescription = null)
                }
            }
            is OneRowSearchViewModel.ViewState.EmptyHistory -> {
                Text(
                    text = viewState.tipText,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    style = titleTextStyle(),
                    textAlign = TextAlign.Center
                )
            }
            else -> Unit
        }
    }
}

/**
 * Maps each list item type to a SearchResultRow with its own icon and click target. Every row that
 * picks a point calls onPointSelected with false as the second argument, and the header rows pass
 * isExpanded as selected. Item types not matched below draw nothing.
 */
@Composable
fun LazyItemScope.OneRowSearchListItem(
    item: OneRowSearchViewModel.ViewState.Loaded.ListItem,
    onNearestClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onPointSelected: (GeoPoint, Boolean) -> Unit,
    onAddItemClick: () -> Unit,
    onSearchItemClick: () -> Unit
) {
    when (item) {
        is OneRowSearchViewModel.ViewState.Loaded.ListItem.SearchResultItem -> {
            // The 4dp icon padding shrinks this ring glyph to 24dp; the nearest-address row uses
            // the same drawable at the default 0dp.
            SearchResultRow(
                title = item.title,
                description = item.description,
                icon = R.drawable.ic_ring_inner_ratio_10,
                iconPadding = 4.dp,
                trailingIcon = null,
                onClick = { onPointSelected(item.point, false) }
            )
        }
        is OneRowSearchViewModel.ViewState.Loaded.ListItem.AddFavoriteAddressItem -> {
            SearchResultRow(
                title = item.text,
                description = null,
                icon = R.drawable.ic_plus,
                trailingIcon = null,
                onClick = onAddItemClick
            )
        }
        is OneRowSearchViewModel.ViewState.Loaded.ListItem.AddressHistoryItem -> {
            SearchResultRow(
                title = item.title,
                description = item.description,
                icon = R.drawable.ic_history,
                trailingIcon = null,
                onClick = { onPointSelected(item.point, false) }
            )
        }
        is OneRowSearchViewModel.ViewState.Loaded.ListItem.CustomAddressItem -> {
            // Custom address rows select no point; they call onSearchItemClick, which
            // OneRowSearchList wires to onAddCustomAddress.
            SearchResultRow(
                title = item.title,
                description = item.subtitle,
                icon = R.drawable.ic_search,
                trailingIcon = null,
                onClick = onSearchItemClick
            )
        }
        is OneRowSearchViewModel.ViewState.Loaded.ListItem.FavoriteAddressItem -> {
            val address = item.address
            // Used as an expression without else, so the when must cover every address type, and a
            // new type will not compile until it gets an icon here.
            val icon = when (item.address.type) {
                FavoriteAddress.AddressType.Home -> R.drawable.ic_home
                FavoriteAddress.AddressType.Work -> R.drawable.ic_work
                FavoriteAddress.AddressType.ClientAddress -> R.drawable.ic_human_body
                FavoriteAddress.AddressType.Other -> R.drawable.ic_ring_inner_ratio_10
            }
            SearchResultRow(
                title = address.title,
                description = address.point.description,
                icon = icon,
                trailingIcon = null,
                onClick = { onPointSelected(address.point, false) }
            )
        }
        is OneRowSearchViewModel.ViewState.Loaded.ListItem.FavoriteAddressesHeaderItem -> {
            SearchResultRow(
                title = item.text,
                description = null,
                icon = R.drawable.ic_favorite_border,
                trailingIcon = R.drawable.back_arrow_28dp_black,
                onClick = onFavoritesClick,
                selected = item.isExpanded
            )
        }
        is OneRowSearchViewModel.ViewState.Loaded.ListItem.NearestAddressItem -> {
            // Here address is itself the GeoPoint, so its description is the title and the point
            // goes straight to onPointSelected.
            SearchResultRow(
                title = item.address.description,
                description = null,
                icon = R.drawable.ic_ring_inner_ratio_10,
                trailingIcon = null,
                onClick = { onPointSelected(item.address, false) }
            )
        }
        is OneRowSearchViewModel.ViewState.Loaded.ListItem.NearestAddressesHeaderItem -> {
            SearchResultRow(
                title = item.text,
                description = null,
                icon = R.drawable.ic_location_nearest,
                trailingIcon = R.drawable.back_arrow_28dp_black,
                onClick = onNearestClick,
                selected = item.isExpanded
            )
        }
        else -> Unit
    }
}

/**
 * Stacks the sheet content as a drag handle strip, then the input card, then the suggestions list,
 * and only forwards callbacks. inputState goes to both the card and the list, where each change
 * also resets the list scroll.
 */
@Composable
fun OneRowSearchBody(
    viewState: OneRowSearchViewModel.ViewState,
    inputState: OneRowSearchViewModel.InputState,
    onInputResult: (OneRowSearchResult) -> Unit,
    onQueryChange: (String, Int, Int) -> Unit,
    onNearestClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onPointSelected: (GeoPoint, Boolean) -> Unit,
    onAddItemClick: () -> Unit,
    onAddCustomAddress: () -> Unit,
    onInputAction: (GeoPoint, Boolean) -> Unit,
    onVoiceInputClick: () -> Unit
) {
    Column {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
        ) {
            DragHandle(modifier = Modifier.align(Alignment.Center).padding(4.dp))
        }

        // Input card at the top
        CardInputWithCallbacks(inputState, onInputResult, onQueryChange, onInputAction)

        // Suggestions list below
        OneRowSearchList(
            viewState = viewState,
            inputState = inputState,
            onNearestClick = onNearestClick,
            onFavoritesClick = onFavoritesClick,
            onPointSelected = onPointSelected,
            onAddItemClick = onAddItemClick,
            onAddCustomAddress = onAddCustomAddress,
            onVoiceInputClick = onVoiceInputClick
        )
    }
}
