/*
 * Builds a Compose screen with order details. OrderInfo collects the state of two performers and
 * listens to the order performer's events. It then hands plain values and callbacks to
 * OrderInfoScaffold, which draws a top bar over a column holding an actions card, a details card
 * and an optional link. Both cards get their shape and inner padding from OrderInfoCard. User taps
 * travel back up as lambdas, either to the caller or to a performer method, while StringList
 * separately draws labelled ring icons with tinted first and last entries.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import telsanix.taxi.isq.R

// Rounded card whose content is laid out in a padded column.
@Composable
internal fun OrderInfoCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The corner radius is 16 dp, and the card takes only the caller's modifier, so each caller
    // sets its outer spacing.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp)
    ) {
        // Bottom padding is 18 dp against 12 dp on the other sides, which leaves more room under
        // the last child.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 18.dp)
        ) {
            content()
        }
    }
}

/**
 * Wires the performers to the stateless scaffold. The close result tells the caller who closed the
 * screen: true when the performer sends Close, false when the user taps the close icon.
 */
@Composable
internal fun OrderInfo(
    viewModel: OrderInfoPerformer,
    singleDriverManagementViewModel: SingleDriverManagementPerformer,
    onClose: (OrderInfoCloseResult) -> Unit,
    onHelpClick: () -> Unit,
    onBlackClick: () -> Unit,
    onShowAlert: (String) -> Unit
) {
    val orderInfoState by viewModel.state.collectAsState()
    val singleDriverManagementState by singleDriverManagementViewModel.state.collectAsState()

    // Keyed on Unit, the effect starts once and is not restarted on recomposition, so its lambda
    // keeps the onClose and onShowAlert from the first composition; launchIn(this) ties collection
    // to the effect's scope, which is cancelled when OrderInfo leaves composition.
    LaunchedEffect(Unit) {
        viewModel.events
            .onEach { event ->
                when (event) {
                    is OrderInfoPerformer.Action.Close -> onClose(OrderInfoCloseResult(true))
                    is OrderInfoPerformer.Action.Error -> onShowAlert(event.message)
                }
            }
            .launchIn(this)
    }

    OrderInfoScaffold(
        orderInfoState = orderInfoState,
        singleDriverManagementState = singleDriverManagementState,
        onClose = { onClose(OrderInfoCloseResult(false)) },
        onHelpClick = onHelpClick,
        onSingleDriverClick = { singleDriverManagementViewModel.switchSingleDriver() },
        onBlackClick = onBlackClick,
        createBlackList = { viewModel.blackList() }
    )
}

@Composable
internal fun OrderInfoScaffold(
    orderInfoState: OrderInfoPerformer.State,
    singleDriverManagementState: SingleDriverManagementPerformer.State,
    onClose: () -> Unit,
    onHelpClick: () -> Unit,
    onSingleDriverClick: () -> Unit,
    onBlackClick: () -> Unit,
    createBlackList: () -> Unit
) {
    // The content lambda's parameter holds the Scaffold's inner padding, and applying it keeps the
    // column below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = orderInfoState.title) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                },
                backgroundColor = Color.appBackground
            )
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.appBackground)
                    .padding(it)
            ) {
                // Cards appear in the order actions, details, link. Each card has 16 dp padding on
                // start, top and end, but none at the bottom.
                OrderInfoActions(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    orderInfoState = orderInfoState,
                    onClick = onHelpClick
                )
                OrderInfoSection(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    orderInfoState = orderInfoState,
                    singleDriverManagementState = singleDriverManagementState,
                    onSingleDriverClick = onSingleDriverClick,
                    onBlackClick = onBlackClick
                )
                // Only a non-null errorText shows the link. Its text is the error itself, and
                // tapping it calls createBlackList, which OrderInfo routes to
                // viewModel.blackList().
                orderInfoState.errorText?.let {
                    LinkText(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        onClick = createBlackList,
                        text = it,
                        color = Color.Blue
                    )
                }
            }
        }
    )
}

@Composable
internal fun OrderInfoSection(
    modifier: Modifier = Modifier,
    orderInfoState: OrderInfoPerformer.State,
    singleDriverManagementState: SingleDriverManagementPerformer.State,
    onSingleDriverClick: () -> Unit,
    onBlackClick: () -> Unit
) {
    OrderInfoCard(modifier = modifier) {
        OrderInfoDetails(
            orderInfoState = orderInfoState,
            singleDriverManagementState = singleDriverManagementState,
            onSingleDriverClick = onSingleDriverClick,
            onBlackClick = onBlackClick
        )
    }
}

@Composable
internal fun OrderInfoActions(
    modifier: Modifier = Modifier,
    orderInfoState: OrderInfoPerformer.State,
    onClick: () -> Unit
) {
    OrderInfoCard(modifier = modifier) {
        // The spacing token only separates children, so with a single child it has no effect;
        // weight(1f) stretches ActionText across the row's width.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Material.tokens.spacing.extraSmall)
        ) {
            ActionText(
                modifier = Modifier.weight(1f),
                text = orderInfoState.chatButtonTitle,
                onClick = onClick
            )
        }
    }
}

@Composable
internal fun StringList(
    items: List<String>
) {
    // Each item becomes a row made of a 14 dp ring icon, a gap and medium-weight text.
    items.forEachIndexed { index, item ->
        val circleRingDrawable = painterResource(R.drawable.ic_ring_inner_ratio_10)

        // The tint is picked by position, with branches checked top-down: index 0 is red, the last
        // index is blue, and others are Unspecified. With a single item, index 0 is also the last
        // index, so the first branch wins and the item is red.
        val iconSize = when (index) {
            0 -> Color(0xFFE53935)
            items.lastIndex -> Color(0xFF03A9F4)
            else -> Color.Unspecified
        }

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = circleRingDrawable,
                contentDescription = null,
                modifier = Modifier
                    .size(14.dp)
                    .align(Alignment.CenterVertically),
                tint = iconSize
            )
            // padding(4.dp) on an empty Spacer gives it 8 dp of width between the icon and the
            // text.
            Spacer(modifier = Modifier.padding(4.dp))
            Text(
                text = item,
                style = TextStyle.body(fontWeight = FontWeight.Medium),
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }

        // Adds a spacer only between rows, never after the last one; an empty list draws nothing.
        if (index != items.lastIndex) {
            Spacer(modifier = Modifier.padding(2.dp))
        }
    }
}
