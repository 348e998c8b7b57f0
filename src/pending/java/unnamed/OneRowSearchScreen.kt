/*
 * Draws the saved-addresses screen in Compose. OneRowSearchScreen collects the view model's state
 * and hands it to SearchContent, which shows a centred spinner while Loading and a
 * collapsing-toolbar layout once Content arrives. Both the toolbar's back arrow and the system
 * back press call onClose. CollapsingToolbarContent derives the title's scale, start padding and
 * the header's top padding from the toolbar's expansion progress, and fades the subtitle in near
 * full expansion. The list below it is filled by addressItems, and AddressItem with AddressIcon
 * draws one clickable row whose icon and text depend on whether the item is AddNew or Saved.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState
import telsanix.taxi.isq.R
import kotlin.math.pow

/**
 * Keeping state collection here lets SearchContent be called directly with any ViewState value.
 */
@Composable
fun OneRowSearchScreen(
    viewModel: AddressesViewModel,
    onOneRowSearchClick: (AddressForm.Field) -> Unit,
    onOpenFormClick: (AddressForm, AddressForm.Field) -> Unit,
    onClose: () -> Unit,
) {
    // collectAsState recomposes this function whenever viewState emits, and the by delegate reads
    // the latest value.
    val state by viewModel.viewState.collectAsState()
    SearchContent(
        state,
        onClose,
        onOneRowSearchClick,
        onOpenFormClick
    )
}

@Composable
fun SearchContent(
    state: AddressesViewModel.ViewState,
    onClose: () -> Unit,
    onOneRowSearchClick: (AddressForm.Field) -> Unit,
    onOpenFormClick: (AddressForm, AddressForm.Field) -> Unit,
) {
    // Registered in every state, so a system back press calls onClose even while the spinner is
    // showing.
    BackHandler { onClose() }
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Any state other than Loading or Content draws nothing inside the box.
        when (state) {
            is AddressesViewModel.ViewState.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = accentColor()
            )
            is AddressesViewModel.ViewState.Content -> CollapsingToolbarContent(
                state = state,
                onClose = onClose,
                onOneRowSearchClick = onOneRowSearchClick,
                onOpenFormClick = onOpenFormClick
            )
            else -> Unit
        }
    }
}

@Composable
fun BoxScope.CollapsingToolbarContent(
    state: AddressesViewModel.ViewState.Content,
    onClose: () -> Unit,
    onOneRowSearchClick: (AddressForm.Field) -> Unit,
    onOpenFormClick: (AddressForm, AddressForm.Field) -> Unit
) {
    // The remembered scaffold state holds the toolbar's progress across recompositions, so the
    // header keeps its collapse position while the list scrolls.
    val scaffoldState = rememberCollapsingToolbarScaffoldState()
    // Progress runs from 0 collapsed to 1 expanded. At 0 the scale is 0.65 and the title start
    // padding is 60 × 0.65⁴ ≈ 10.7 dp. At 0.5 the scale is 0.825, the padding is (60 − 46 × 0.5) ×
    // 0.825⁴ ≈ 17.1 dp and the header sits 24 dp down. At 1 the scale is 1 and the padding is 14
    // dp. The subtitle's target alpha switches to 1 only once progress reaches 0.75.
    CollapsingToolbarScaffold(
        modifier = Modifier.matchParentSize(),
        state = scaffoldState,
        scrollStrategy = ScrollStrategy.ExitUntilCollapsed,
        toolbar = {
            val progress = scaffoldState.toolbarState.progress
            // The title scales from 65% (collapsed) to full size (expanded)
            val scale = scaffoldState.toolbarState.progress * 0.35000002f + 0.65f
            val maxTitlePadding = 60f
            val minTitlePadding = 14f
            // The title moves from next to the back arrow to the start edge while expanding
            val titleStartPadding =
                (maxTitlePadding - (maxTitlePadding - minTitlePadding) * progress) * scale.pow(4)
            val contentTopPadding = 48 * progress
            val subtitleAlpha by animateFloatAsState(if (progress < 0.75f) 0.0f else 1.0f)
            Image(
                painter = painterResource(id = R.drawable.ic_arrow_material),
                contentDescription = null,
                modifier = Modifier
                    .pin()
                    .padding(16.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false),
                        onClick = onClose
                    )
            )
            Column(
                modifier = Modifier
                    .padding(top = contentTopPadding.dp)
            ) {
                // The top padding follows the same scale, from 9.1 dp collapsed to 14 dp expanded,
                // and scale() draws the text smaller without shrinking its layout slot.
                Text(
                    text = state.title,
                    modifier = Modifier
                        .padding(start = titleStartPadding.dp, top = (minTitlePadding * scale).dp)
                        .scale(scale),
                    style = textStyle(fontWeight = wj5.h, isTitle = true)
                )
                // The 15 dp inset stays fixed, and animating alpha makes the subtitle fade rather
                // than pop when progress crosses 0.75.
                Text(
                    text = state.subtitle,
                    modifier = Modifier
                        .padding(horizontal = 15.dp, vertical = 8.dp)
                        .alpha(subtitleAlpha),
                    style = textStyle(color = sa0.c, fontWeight = wj5.d)
                )
            }
        }
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            // addressItems receives both click callbacks, so row clicks reach the caller of
            // OneRowSearchScreen through this call.
            addressItems(state, onOneRowSearchClick, onOpenFormClick)
        }
    }
}

@Composable
fun AddressIcon(item: AddressesViewModel.ViewState.Content.Item) {
    // AddNew and Saved both get a 32 dp icon behind 16 dp padding; any other item emits nothing
    // here.
    when (item) {
        is AddressesViewModel.ViewState.Content.Item.AddNew -> {
            val painter = painterResource(id = R.drawable.ic_plus)
            Box(
                modifier = Modifier
                    .padding(16.dp)
                    .size(32.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(accentColor())
            ) {
                // The 20 dp plus is centred in the 32 dp circle made by clipping the box to a 16
                // dp corner radius.
                Icon(
                    painter = painter,
                    contentDescription = "TODO",
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.Center),
                    tint = onAccentColor()
                )
            }
        }
        is AddressesViewModel.ViewState.Content.Item.Saved -> {
            // This when is used as a value with no else branch, so it must cover every Type;
            // adding a Type means adding its drawable here.
            val drawableId = when (item.type) {
                AddressesViewModel.ViewState.Content.Item.Type.Home -> R.drawable.ic_home
                AddressesViewModel.ViewState.Content.Item.Type.Work -> R.drawable.ic_work
                AddressesViewModel.ViewState.Content.Item.Type.Other -> R.drawable.ic_ring_black_inner_ratio_6f
            }
            Icon(
                painter = painterResource(id = drawableId),
                contentDescription = "TODO",
                modifier = Modifier
                    .padding(16.dp)
                    .size(32.dp),
                tint = sa0.b
            )
        }
        else -> Unit
    }
}

@Composable
fun AddressItem(item: AddressesViewModel.ViewState.Content.Item, onClick: () -> Unit) {
    // The whole row is the click target with a bounded ripple, unlike the back arrow's unbounded
    // one.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(),
                onClick = onClick
            )
    ) {
        // The icon comes first, so its padding also sets the text's start inset; items with no
        // icon start at the row edge.
        AddressIcon(item)
        // Saved rows stack name over address, both centred vertically beside the icon; items that
        // are neither AddNew nor Saved show no text.
        when (item) {
            is AddressesViewModel.ViewState.Content.Item.AddNew -> Text(
                text = item.text,
                modifier = Modifier.align(Alignment.CenterVertically),
                style = bodyTextStyle()
            )
            is AddressesViewModel.ViewState.Content.Item.Saved -> {
                Column(
                    modifier = Modifier.align(Alignment.CenterVertically)
                ) {
                    Text(text = item.name, style = bodyTextStyle())
                    Text(text = item.address, style = textStyle(color = sa0.c, fontWeight = wj5.c))
                }
            }
            else -> Unit
        }
    }
}
