/*
 * Draws a search card with a head text row and an optional tail text row, both built from the same
 * CardViewInput row. OneRowSearchCardInput owns the editable TextFieldValues, seeds them from the
 * incoming SearchFieldState and reseeds them whenever a different state arrives. HeadCardInput and
 * TailCardInput map the state's head or tail fields onto CardViewInput and tag every callback with
 * index 0 or 1. Edits flow up through onTextChange, taps on an inactive row through
 * onFocusRequest, and map button taps through onMapClick, each carrying that index.
 */
package unnamed

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple as rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import unnamed.OneRowSearchViewModel.InputState as SearchFieldState
import telsanix.taxi.isq.R

/**
 * Renders one row: a tinted marker icon, the hint text field, a clear icon and an optional map
 * button after a divider. When oklch is false the whole row calls onFocus on tap and the trailing
 * parts fade out; when oklch is true the field takes focus, the clear icon can appear and the map
 * text becomes clickable.
 */
@Composable
fun CardViewInput(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    segment: SearchFieldState.SegmentPosition,
    oklch: Boolean,
    b: String,
    aL: String?,
    onMapClick: () -> Unit,
    onFocus: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // Default bounded ripple, used as the indication for the whole-row click while oklch is false.
    val ripple = rememberRipple()
    var rowModifier: Modifier = Modifier.fillMaxWidth().height(60.dp)
    // Only a row with oklch false gets a row-wide click handler; otherwise taps go to the text
    // field and the trailing controls.
    if (!oklch) {
        rowModifier = rowModifier.clickable(interactionSource, ripple, onClick = onFocus)
    }
    // Animates between 0 and 1, so the clear icon, divider and map text fade in when oklch turns
    // true and fade out when it turns false; at 0 they are still laid out, so the row width does
    // not jump.
    val labelAlpha by animateFloatAsState(if (oklch) 1f else 0f)
    // The tint depends on segment only while oklch is true; an inactive row uses
    // Color.InactivePoint whatever its position, and any segment other than the three listed
    // throws.
    val targetColor = if (!oklch) {
        Color.InactivePoint
    } else when (segment) {
        SearchFieldState.SegmentPosition.Intermediate -> Color.Black
        SearchFieldState.SegmentPosition.First -> Color.FirstPoint
        SearchFieldState.SegmentPosition.Last -> Color(0xFF03A9F4)
        else -> throw IllegalStateException("Unreachable")
    }
    val iconColor by animateColorAsState(targetColor)

    // Runs on first composition and again whenever a different onFocus instance is passed; it
    // requests focus only if oklch is true at that moment.
    LaunchedEffect(onFocus) {
        if (oklch) focusRequester.requestFocus()
    }

    Row(modifier = rowModifier) {
        // Padding 8, size 32, padding 8 gives a 48dp footprint (8 + 32 + 8) around a 16dp glyph
        // (32 − 8 − 8).
        Icon(
            painter = painterResource(R.drawable.ic_ring_inner_ratio_10),
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(32.dp)
                .padding(8.dp)
                .align(Alignment.CenterVertically),
            tint = iconColor
        )

        Box(
            modifier = Modifier
                .height(60.dp)
                .align(Alignment.CenterVertically)
                .weight(1f)
        ) {
            HintTextField(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .focusRequester(focusRequester),
                value = value,
                onValueChange = onValueChange,
                hint = b,
                maxLines = 2,
                textColor = AppColors.inputText
            )
            // The overlay shares interactionSource with the row's clickable, so presses here drive
            // the row's ripple even though the overlay has no indication of its own.
            if (!oklch) {
                // Invisible overlay so a tap anywhere on the unfocused field requests focus
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .alpha(0f)
                        .clickable(interactionSource, null, onClick = onFocus)
                )
            }
        }

        // Shown only when there is text to clear and oklch is true; the empty-text copy goes
        // through onValueChange, so the parent handles it as an ordinary edit.
        if (value.text.isNotEmpty() && oklch) {
            Icon(
                painter = painterResource(R.drawable.ic_cross),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(24.dp)
                    .alpha(labelAlpha)
                    .align(Alignment.CenterVertically)
                    .clickable(
                        remember { MutableInteractionSource() },
                        rememberRipple(bounded = false),
                        onClick = { onValueChange(value.copy(text = "")) }
                    )
            )
        }

        // The map button appears on every row whenever aL is non-null, but it responds to taps
        // only while oklch is true.
        if (aL != null) {
            var linkModifier: Modifier = Modifier
                .alpha(labelAlpha)
                .align(Alignment.CenterVertically)
            if (oklch) {
                linkModifier = linkModifier.clickable(
                    remember { MutableInteractionSource() },
                    rememberRipple(),
                    onClick = onMapClick
                )
            }
            // Thin vertical divider before the map button text
            Image(
                ColorPainter(Color(0xFFD0D0D0)),
                contentDescription = null,
                modifier = Modifier
                    .width(0.5.dp)
                    .height(40.dp)
                    .alpha(labelAlpha)
                    .align(Alignment.CenterVertically)
            )
            // Padding comes after the clickable, so the 12dp padding is part of the tap area.
            Text(
                text = aL,
                modifier = linkModifier.padding(12.dp),
                style = appTextStyle(color = AppColors.mapButtonText, bold = true)
            )
        }
    }
}

/**
 * Holds the local TextFieldValues for both rows and forwards edits, focus requests and map taps
 * upward, using index 0 for the head row and 1 for the tail row.
 */
@Composable
fun OneRowSearchCardInput(
    state: SearchFieldState,
    onMapClick: (Int) -> Unit,
    onFocusRequest: (String, String, Int) -> Unit,
    onTextChange: (String, Int) -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 6.dp, end = 6.dp, bottom = 6.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 2.dp
        ) {
            var lastState by remember { mutableStateOf(state) }
            // The cursor starts at the end of the text: a headText of "Main St" gives selection 7.
            var headValue by remember {
                mutableStateOf(TextFieldValue(text = state.headText, selection = TextRange(state.headText.length)))
            }
            var tailValue by remember {
                // A null tailText is held as an empty value with the cursor at 0.
                mutableStateOf(TextFieldValue(text = state.tailText ?: "", selection = TextRange((state.tailText ?: "").length)))
            }
            // A new state from outside replaces whatever the user typed
            if (lastState != state) {
                headValue = TextFieldValue(text = state.headText, selection = TextRange(state.headText.length))
                tailValue = TextFieldValue(text = state.tailText ?: "", selection = TextRange((state.tailText ?: "").length))
            }
            // Updated on every composition, so the next one compares against the state just
            // rendered.
            lastState = state

            Column(modifier = Modifier.fillMaxWidth()) {
                // The local value is set before onTextChange, so the field shows the edit even if
                // no new state arrives.
                HeadCardInput(
                    value = headValue,
                    onValueChange = { newValue ->
                        headValue = newValue
                        onTextChange(newValue.text, 0)
                    },
                    state = state,
                    onMapClick = onMapClick,
                    onFocusRequest = { index -> onFocusRequest(headValue.text, tailValue.text, index) }
                )
                // Focus requests pass the row's own text first and the other row's text second:
                // tapping the tail row calls onFocusRequest(tailValue.text, headValue.text, 1).
                TailCardInput(
                    value = tailValue,
                    onValueChange = { newValue ->
                        tailValue = newValue
                        onTextChange(newValue.text, 1)
                    },
                    state = state,
                    onMapClick = onMapClick,
                    onFocusRequest = { index -> onFocusRequest(tailValue.text, headValue.text, index) }
                )
            }
        }
    }
}

/**
 * Feeds the head fields of state into CardViewInput and fixes the index to 0 for map and focus
 * callbacks; mapButtonText is the same value the tail row receives.
 */
@Composable
fun HeadCardInput(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    state: SearchFieldState,
    onMapClick: (Int) -> Unit,
    onFocusRequest: (Int) -> Unit,
) {
    CardViewInput(
        value = value,
        onValueChange = onValueChange,
        segment = state.headPosition,
        oklch = state.isHeadFocused,
        b = state.headHint,
        aL = state.mapButtonText,
        onMapClick = { onMapClick(0) },
        onFocus = { onFocusRequest(0) }
    )
}

/**
 * Draws the tail row only when tailText, tailPosition and tailHint are all non-null; otherwise it
 * emits nothing and the card shows the head row alone.
 */
@Composable
fun TailCardInput(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    state: SearchFieldState,
    onMapClick: (Int) -> Unit,
    onFocusRequest: (Int) -> Unit,
) {
    if (state.tailText != null) {
        // Copied to a local so the null check smart-casts it to the non-null type CardViewInput
        // needs.
        val tailPosition = state.tailPosition
        if (tailPosition != null) {
            val tailHint = state.tailHint
            if (tailHint != null) {
                // Uses index 1 for map and focus callbacks, matching the index
                // OneRowSearchCardInput uses for tail edits.
                CardViewInput(
                    value = value,
                    onValueChange = onValueChange,
                    segment = tailPosition,
                    oklch = state.isTailFocused,
                    b = tailHint,
                    aL = state.mapButtonText,
                    onMapClick = { onMapClick(1) },
                    onFocus = { onFocusRequest(1) }
                )
            }
        }
    }
}
