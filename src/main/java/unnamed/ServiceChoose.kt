/*
 * Renders a screen for choosing a firm or location from a list that the view model supplies, plus
 * the reusable row that shows each entry. ServiceChoose collects the view model's state and its
 * stream of selection events. It passes the state to ServiceChooseContent, which shows a spinner,
 * an error with a retry action, or the loaded list. The loaded list sits under a collapsing
 * toolbar: a fading logo, a back arrow, a title and a filter field. Tapping a row calls back into
 * the view model, and its selection event then closes the screen through onClose.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.CollapsingToolbarScope
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState
import me.onebone.toolbar.rememberCollapsingToolbarState
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import unnamed.ServiceChooseViewModel.FirmSelection
import unnamed.ServiceChooseViewModel.ViewState
import telsanix.taxi.isq.R

/**
 * Shared list row with an icon and up to two text lines. A null title or subtitle drops that line,
 * but the accessibility description still contains it as the text "null", since Kotlin string
 * templates print null that way.
 */
@Composable
fun ChooseItem(
    modifier: Modifier = Modifier,
    title: String?,
    subtitle: String?,
    icon: Painter,
    noHorizontalPadding: Boolean,
    onClick: (() -> Unit)?
) {
    // The row gets click handling and a ripple only when onClick is non-null, so passing null
    // gives a row that is displayed but inert.
    val itemModifier = if (onClick != null) {
        modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick
            )
            .padding(horizontal = if (noHorizontalPadding) 0.dp else 12.dp, vertical = 12.dp)
            .semantics { contentDescription = "Title:$title,subtitle:$subtitle" }
    } else {
        modifier
            .fillMaxWidth()
            .padding(horizontal = if (noHorizontalPadding) 0.dp else 12.dp, vertical = 12.dp)
            .semantics { contentDescription = "Title:$title,subtitle:$subtitle" }
    }
    Row(modifier = itemModifier) {
        // The icon has no description of its own because the row's semantics already describe the
        // whole item.
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .align(Alignment.CenterVertically)
        )
        Column(
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically)
        ) {
            if (title != null) {
                Text(
                    text = title,
                    maxLines = 1,
                    style = bodyTextStyle()
                )
            }
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    maxLines = 1,
                    style = textStyle(color = Palette.secondaryText, fontSize = TextSizes.small)
                )
            }
        }
    }
}

/**
 * Connects the view model to the stateless content. It turns view model calls into callbacks and
 * selection events into onClose calls.
 */
@Composable
fun ServiceChoose(
    viewModel: ServiceChooseViewModel,
    onClose: (PersonalProfile?) -> Unit,
    onNearestClick: () -> Unit
) {
    val state = viewModel.state.collectAsState()
    // Keyed on Unit, so the subscription starts once when this composable enters composition.
    // launchIn(this) ties it to the effect's scope, which cancels it when the screen leaves.
    LaunchedEffect(Unit) {
        viewModel.selectFirmUseCase.onEach { authEvent ->
            when (authEvent) {
                is FirmSelection.Unavailable -> {
                    // An Unavailable event closes the screen with null, so the caller can tell
                    // "nothing chosen" apart from a chosen firm.
                    onClose(null)
                }
                is FirmSelection.FirmSelected -> {
                    onClose(authEvent.firm)
                }
            }
        }.launchIn(this)
    }
    // The back arrow's callback (onLoadDistrict) is wired to viewModel.onBack(). Each change of
    // filter text goes to viewModel.filter.
    ServiceChooseContent(
        viewState = state.value,
        onNearestClick = onNearestClick,
        onFirmSelect = { viewModel.selectFirm(it) },
        onLoadDistrict = { viewModel.onBack() },
        onFilterChanged = { viewModel.filter(it) }
    )
}

/**
 * Stateless switch over the three view states, so it can be driven directly with any ViewState.
 */
@Composable
fun ServiceChooseContent(
    viewState: ViewState,
    onNearestClick: () -> Unit,
    onFirmSelect: (SelectionItem) -> Unit,
    onLoadDistrict: () -> Unit,
    onFilterChanged: (String) -> Unit
) {
    when (viewState) {
        is ViewState.Loading -> Box(modifier = Modifier.fillMaxSize()) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = accentColor()
            )
        }
        is ViewState.Error -> {
            // The error layout centres the message and an action button. The button runs
            // viewState.action, so the state itself decides what retrying does.
            Box(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.align(Alignment.Center)) {
                    Text(
                        text = viewState.message,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(16.dp),
                        textAlign = TextAlign.Center,
                        style = bodyTextStyle()
                    )
                    ActionText(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        onClick = viewState.action,
                        text = viewState.button
                    )
                }
            }
        }
        is ViewState.Loaded -> {
            ServiceChooseLoadedContent(
                viewState = viewState,
                onNearestClick = onNearestClick,
                onFirmSelect = onFirmSelect,
                onLoadDistrict = onLoadDistrict,
                onFilterChanged = onFilterChanged
            )
        }
    }
}

/**
 * Builds the loaded layout on a CollapsingToolbarScaffold with ExitUntilCollapsed, so scrolling
 * the list first shrinks the toolbar before the list itself moves.
 */
@Composable
fun ServiceChooseLoadedContent(
    viewState: ViewState.Loaded,
    onNearestClick: (() -> Unit)?,
    onFirmSelect: (SelectionItem) -> Unit,
    onLoadDistrict: () -> Unit,
    onFilterChanged: (String) -> Unit
) {
    // Holds the toolbar's progress, which every toolbar element below reads to scale, move or fade
    // itself.
    val foldingState = rememberCollapsingToolbarScaffoldState(rememberCollapsingToolbarState())
    val toolbarHeight = 350.dp
    val scrollState = rememberContentScrollState().scrollOffset()
    // Re-runs whenever the scroll offset changes and asks the toolbar to expand whenever that
    // offset is positive.
    LaunchedEffect(scrollState.value) {
        if (scrollState.value > 0) {
            foldingState.toolbarState.expand()
        }
    }
    // A fixed base offset of -70 dp, which is 350 dp divided by 5. The logo offset adds the
    // progress-dependent part to it.
    val collapsedHeight = -toolbarHeight / 5
    CollapsingToolbarScaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(primaryColor()),
        state = foldingState,
        scrollStrategy = ScrollStrategy.ExitUntilCollapsed,
        toolbar = {
            val collapseFactor = foldingState.toolbarState.progress
            val expandFactor = 1.0f - collapseFactor
            val logoOffset = collapsedHeight - toolbarHeight / 6 * expandFactor
            val logoAlpha = max(0.0f, 1.0f - expandFactor * 2)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(toolbarHeight)
                    .pin()
            ) {
                // With expandFactor = 1 - progress, the offset runs from -70 dp at progress 1 to
                // about -128 dp at progress 0. Alpha and scale are max(0, 1 - 2*expandFactor): 1
                // at progress 1, 0.5 at progress 0.75, and 0 from progress 0.5 downward, so the
                // logo vanishes halfway through collapsing.
                ScaffoldLogo(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(y = logoOffset)
                        .alpha(logoAlpha)
                        .scale(logoAlpha)
                )
            }
            ServiceOption(
                modifier = Modifier,
                viewState = viewState,
                onFilterChanged = null,
                onBackClick = onLoadDistrict,
                collapseFactor = collapseFactor
            )
            ServiceOption(
                modifier = Modifier.road(
                    whenCollapsed = Alignment.TopStart,
                    whenExpanded = Alignment.TopStart
                ),
                viewState = viewState,
                onFilterChanged = onFilterChanged,
                onBackClick = null,
                collapseFactor = collapseFactor
            )
        },
        body = {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(1.0f)
            ) {
                // Each row forwards its own SelectionItem to onFirmSelect. The view model then
                // decides the outcome, which comes back as a selection event.
                items(viewState.items) { location ->
                    LocationRow(
                        russian = location,
                        onClick = {
                            onFirmSelect(location)
                        }
                    )
                }
            }
            if (onNearestClick != null && viewState.autoDetectCityButton != null) {
                // Shown only when a handler exists and the state offers auto-detection.
                // ServiceChoose always passes a handler, so autoDetectCityButton alone decides
                // visibility there.
                FloatingActionButton(
                    onClick = onNearestClick,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(16.dp),
                    backgroundColor = primaryColor()
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_location_on_black_24dp),
                        contentDescription = null
                    )
                }
            }
        }
    )
}

/**
 * Drawn twice in the toolbar. A null onFilterChanged gives the copy with a clickable back arrow
 * and an invisible, read-only title and field. A null onBackClick gives the copy with an invisible
 * arrow and a live title and filter.
 */
@Composable
fun CollapsingToolbarScope.ServiceOption(
    modifier: Modifier = Modifier,
    viewState: ViewState.Loaded,
    onFilterChanged: ((String) -> Unit)?,
    onBackClick: (() -> Unit)?,
    collapseFactor: Float
) {
    // Linear from 0.65 at collapseFactor 0 to 1.0 at collapseFactor 1. For example, 0.5 gives
    // 0.35*0.5 + 0.65 = 0.825, which scales the title size and its top padding (14 dp becomes
    // 11.55 dp).
    val scale = (1.0f - 0.65f) * collapseFactor + 0.65f
    Box(modifier = modifier) {
        Image(
            painter = painterResource(R.drawable.ic_arrow_material),
            contentDescription = null,
            modifier = if (onBackClick == null) {
                // The hidden arrow keeps its padding and size so both copies lay out alike. It has
                // no click handler, so only the other copy's arrow reacts.
                Modifier
                    .padding(16.dp)
                    .alpha(0.0f)
            } else {
                Modifier
                    .padding(16.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = onBackClick
                    )
            }
        )
        // Each ServiceOption instance keeps its own filter text, which starts empty. In the
        // read-only copy it never changes, because that field accepts no edits.
        val filter = remember { mutableStateOf("") }
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .road(whenCollapsed = Alignment.TopStart, whenExpanded = Alignment.TopStart)
        ) {
            // Both the title and the field use alpha 0 rather than being left out, so the two
            // overlapping copies keep identical layout.
            Text(
                text = viewState.title,
                modifier = Modifier
                    .road(whenCollapsed = Alignment.BottomStart, whenExpanded = Alignment.BottomStart)
                    .alpha(if (onFilterChanged == null) 0.0f else 1.0f)
                    .padding(start = 12.dp, top = 14.dp * scale)
                    .scale(scale),
                style = textStyle(fontSize = TextSizes.title, bold = true)
            )
            // Every edit first updates the local text, so the field shows it at once. It then
            // forwards the new value, if a handler exists, so the view model can filter the list.
            FilterTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(if (onFilterChanged == null) 0.0f else 1.0f)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 4.dp)
                    .semantics { },
                value = filter.value,
                onValueChange = {
                    filter.value = it
                    onFilterChanged?.invoke(it)
                },
                hint = viewState.filterHint,
                readOnly = onFilterChanged == null
            )
        }
    }
}

/**
 * Adapts a SelectionItem to ChooseItem with a location pin icon and standard horizontal padding.
 */
@Composable
fun LocationRow(
    modifier: Modifier = Modifier,
    russian: SelectionItem,
    onClick: () -> Unit
) {
    // The item's title becomes the first line and its description the second; either may be null,
    // which hides that line.
    ChooseItem(
        modifier = modifier,
        title = russian.title,
        subtitle = russian.description,
        icon = painterResource(R.drawable.ic_location_on_black_24dp),
        noHorizontalPadding = false,
        onClick = onClick
    )
}

/**
 * Draws the toolbar logo from the hosting activity when that activity can produce one, and a plain
 * coloured square otherwise.
 */
@Composable
fun CollapsingToolbarScope.ScaffoldLogo(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Compose may hand out a wrapped context, so the activity is found by unwrapping baseContext
    // until an Activity appears or the chain ends.
    var content: Context? = context
    // Walk the wrapper chain up to the hosting activity
    while (content is ContextWrapper) {
        if (content is Activity) break
        content = content.baseContext
    }
    // Null when the chain held no activity or the activity does not implement DrawableFactory.
    val logoProvider = (content as? Activity) as? DrawableFactory
    // When logoProvider is null, the !! throws, and runCatching turns that into a null logo
    // instead of a crash. An exception from createDrawable ends the same way.
    val logo = runCatching {
        rememberDrawablePainter(logoProvider!!.createDrawable(0.8f))
    }.getOrNull()
    if (logo != null) {
        Image(
            painter = logo,
            contentDescription = null,
            modifier = modifier
        )
    } else {
        // The fallback gets an explicit 144 dp size because a ColorPainter has no size of its own
        // to lay out with.
        Image(
            painter = ColorPainter(Palette.logoPlaceholder),
            contentDescription = null,
            modifier = modifier.size(144.dp)
        )
    }
}
