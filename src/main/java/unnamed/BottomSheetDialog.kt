package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Sheet dialog that animates open on first composition and calls onDismiss once it has been
 * dragged or collapsed back to closed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheetDialog(
    modifier: Modifier = Modifier,
    sheetModifier: Modifier = Modifier,
    onDismiss: () -> Unit = NoOpAction,
    onOffsetChanged: ((Float) -> Unit)? = null,
    sheetVisible: Boolean = true,
    overlayVisible: Boolean = true,
    content: @Composable BoxScope.(BottomSheetState) -> Unit
) {
    Logger2.log("BottomSheetDialog: recomposition")
    val scaffoldStates = rememberBottomSheetScaffoldState()
    val scope = rememberCoroutineScope()

    BottomSheetScaffold(
        sheetContent = {
            Box(modifier = sheetModifier) {
                content(this, scaffoldStates.bottomSheetState)
            }
        },
        modifier = modifier,
        scaffoldState = scaffoldStates,
        sheetGesturesEnabled = sheetVisible,
        sheetElevation = 0.dp,
        sheetBackgroundColor = Color.Transparent,
        sheetContentColor = Color.Transparent,
        sheetPeekHeight = 0.dp,
        backgroundColor = Color.Transparent
    ) {
        // Holds the last expand fraction so a close can be told apart from the initial collapsed
        // state.
        val draggerOffsetPx = remember { mutableStateOf(0f) }

        // How far the sheet is expanded: 0 when collapsed, 1 when expanded; at rest, by where it rests
        // (before the sheet is measured both rests are at one offset, which progress gives as 1).
        val sheetState = scaffoldStates.bottomSheetState
        val expandFraction = if (sheetState.currentValue == sheetState.targetValue) {
            if (sheetState.currentValue == BottomSheetValue.Expanded) 1f else 0f
        } else {
            sheetState.progress(BottomSheetValue.Collapsed, BottomSheetValue.Expanded).coerceIn(0f, 1f)
        }

        // Dismiss only after the sheet had been open and is now fully closed; at start the offset
        // is 0, so the collapsed first frame does not dismiss.
        if (draggerOffsetPx.value > 0f && expandFraction == 0f) {
            draggerOffsetPx.value = expandFraction
            // After this composition: onDismiss may close the window this composition is in.
            SideEffect { onDismiss() }
        } else {
            draggerOffsetPx.value = expandFraction
            onOffsetChanged?.invoke(expandFraction)
            // Scrim fades with the sheet; tapping it collapses the sheet only when overlayVisible
            // is true.
            ClickableOverlay(
                Modifier
                    .alpha(expandFraction)
                    .background(ScrimColor),
                onClick = {
                    if (overlayVisible) {
                        scope.launch {
                            scaffoldStates.bottomSheetState.collapse()
                        }
                    }
                }
            )
        }
    }

    // Keyed on the remembered state, so the open animation runs once per dialog instance. It waits
    // for the sheet to be laid out (until then both of its rests are at one offset, and expanding
    // would end collapsed).
    LaunchedEffect(scaffoldStates) {
        snapshotFlow { runCatching { scaffoldStates.bottomSheetState.requireOffset() }.getOrNull() ?: 0f }.first { it > 0f }
        scaffoldStates.bottomSheetState.expand()
    }

    // Back collapses the sheet rather than dismissing directly; the dismiss then follows from
    // reaching zero expansion.
    BackHandler {
        scope.launch {
            scaffoldStates.bottomSheetState.collapse()
        }
    }
}

/**
 * Black scrim with partial alpha.
 */
val ScrimColor = Color(0x66000000)

/**
 * Full-size tap target with no ripple indication.
 */
@Composable
fun ClickableOverlay(modifier: Modifier = Modifier, onClick: () -> Unit = NoOpAction) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(modifier = modifier
        .fillMaxSize()
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onClick() }
        )
    )
}
