/*
 * Builds an about screen in a ConstraintLayout: an optional background image over the top half, a
 * colored filler below it, a close arrow, a vertically centered block of logo, state title and
 * link over the background, and an action text beneath it. The view model's state flow drives the
 * texts, and its event flow forwards each Url event to onOpenTermsOfUse while the screen is
 * composed. Both the back gesture and the close arrow call onClose, and the action text launches
 * AppIcon.openAppDialog on the view model's own scope. AppStateText and LinkText render text taken
 * from Content state.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R

@Composable
fun AboutApp(
    viewModel: AboutAppViewModel,
    onOpenTermsOfUse: (String) -> Unit,
    onClose: () -> Unit
) {
    // The hosting context may not provide a background or a logo
    val background = runCatching { (LocalContext.current as DrawableFactory).iconRes }.getOrNull()
    val logo = runCatching { (LocalContext.current as DrawableFactory).createDrawable(0.66f) }.getOrNull()
    // Collecting as Compose state recomposes the screen whenever the view model emits a new state.
    val state by viewModel.state.collectAsState()
    BackHandler(onBack = onClose)
    ConstraintLayout {
        // The Unit key starts collection once when the layout enters composition and cancels it
        // when the layout leaves, so events emitted after that are not delivered here.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is AboutAppViewModel.Event.Url -> {
                        onOpenTermsOfUse(event.url)
                    }
                }
            }
        }
        // Each gap has its own reference so that spacing can sit inside the vertical chain as a
        // chain member.
        val (
            logoRef,
            backgroundRef,
            stateRef,
            linkRef,
            buttonRef,
            backgroundEndRef,
            logoGapRef,
            stateGapRef,
            closeRef,
            fillRef
        ) = createRefs()

        // A packed chain keeps logo, gap, title, gap and link together as one block instead of
        // spreading them out; the block is then centered between the background's top and bottom.
        val chain = createVerticalChain(
            logoRef,
            logoGapRef,
            stateRef,
            stateGapRef,
            linkRef,
            chainStyle = ChainStyle.Packed
        )
        constrain(chain) {
            top.linkTo(backgroundRef.top)
            bottom.linkTo(backgroundRef.bottom)
        }

        background?.let {
            Image(
                painter = painterResource(it),
                contentDescription = "TODO",
                modifier = Modifier
                    .constrainAs(backgroundRef) {
                        // The bottom edge is tied to backgroundEndRef's top rather than to the
                        // parent.
                        linkToAllExcept(parent, Side.Bottom)
                        bottom.linkTo(backgroundEndRef.top)
                    }
                    .fillMaxHeight(0.5f)
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
        }

        // Fills the area below the background image
        Spacer(
            Modifier
                .background(backgroundFillColor())
                .fillMaxWidth()
                .constrainAs(fillRef) {
                    // With fillToConstraints the filler stretches from the background's bottom
                    // down to its other vertical constraint.
                    linkToAllExcept(parent, Side.Top)
                    top.linkTo(backgroundRef.bottom)
                    height = Dimension.fillToConstraints
                }
        )

        // Declared after the background so it is drawn above it; the unbounded ripple lets the
        // press effect extend past the 28dp icon.
        Image(
            painter = painterResource(R.drawable.ic_arrow_material),
            contentDescription = "TODO",
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    onClick = { onClose() }
                )
                .constrainAs(closeRef) {
                    top.linkTo(parent.top, 12.dp)
                    start.linkTo(parent.start, 12.dp)
                }
                .size(28.dp, 28.dp)
        )

        // When the context supplied no drawable, no logo is composed and the chain continues with
        // the gap.
        logo?.let { drawable ->
            Image(
                painter = rememberDrawablePainter(drawable),
                contentDescription = "TODO",
                modifier = Modifier
                    .constrainAs(logoRef) {
                        linkToAllExcept(backgroundRef, Side.Top, Side.Bottom)
                    }
                    .wrapContentSize()
            )
        }

        VerticalGap(logoGapRef, 4.dp)
        AppStateText(
            Modifier.constrainAs(stateRef) {
                linkToAllExcept(backgroundRef, Side.Top, Side.Bottom)
            }.wrapContentSize(),
            state
        )
        VerticalGap(stateGapRef, 4.dp)
        LinkText(
            Modifier.constrainAs(linkRef) {
                linkToAllExcept(backgroundRef, Side.Top, Side.Bottom)
            },
            (state as? AboutAppViewModel.State.Content)?.linkText.orEmpty()
        )
        ActionText(
            Modifier.constrainAs(buttonRef) {
                top.linkTo(backgroundRef.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            (state as? AboutAppViewModel.State.Content)?.actionText.orEmpty()
        ) {
            // Launching in the view model's scope means the dialog call is not cancelled if this
            // screen leaves composition.
            viewModel.scope.launch {
                AppIcon.openAppDialog(viewModel)
            }
        }
    }
}

@Composable
fun AppStateText(modifier: Modifier = Modifier, state: AboutAppViewModel.State) {
    // For any state other than Content the function returns before emitting anything, so no title
    // appears.
    val text = (state as? AboutAppViewModel.State.Content)?.title ?: return
    Text(
        text = text,
        modifier = modifier,
        fontSize = AppFontSize.Regular,
        fontFamily = appFontFamily(),
        textAlign = TextAlign.Center
    )
}

@Composable
fun LinkText(modifier: Modifier = Modifier, text: String) {
    val context = LocalContext.current
    // Each tapped link is handed to context.openLink with the current context.
    LinkifiedText(modifier, { link -> context.openLink(link) }, text)
}
