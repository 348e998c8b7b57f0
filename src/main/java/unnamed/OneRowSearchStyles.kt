/*
 * Visual pieces for the one-row search screen: colour constants, text-style helpers built on the
 * shared textStyle, a drag handle and a text field that shows a hint. CardInputWithCallbacks
 * adapts OneRowSearchCardInput's callbacks to the screen's query and result callbacks.
 * appTextStyle forces Bold when bold or emphasized is set and otherwise keeps the given
 * fontWeight; for example, SemiBold with both flags false stays SemiBold.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import telsanix.client.domain.main_entities.geopoint.GeoPoint

// The one-row search screen's colours and text styles.
val IconTint = Color(0xFF3E4958)
val SecondaryTextColor = Palette.secondaryText
val SurfaceColor = Color.White

/**
 * These are extensions on Color.Companion, so call sites write Color.InactivePoint and
 * Color.FirstPoint like built-in colours.
 */
val Color.Companion.InactivePoint get() = Color(0xFFB0B0B0)
val Color.Companion.FirstPoint get() = Color(0xFF4CAF50)

fun titleTextStyle(): TextStyle = textStyle(fontSize = TextSizes.title, bold = true)

/** A text style by colour and weight; emphasized and bold make it bold. */
fun appTextStyle(
    color: Color = Palette.body,
    fontWeight: FontWeight = FontWeight.Normal,
    emphasized: Boolean = false,
    bold: Boolean = false
): TextStyle = textStyle(color = color, bold = bold || emphasized).copy(fontWeight = if (bold || emphasized) FontWeight.Bold else fontWeight)

/** The keyboard's height in pixels. */
val KeyboardState.heightPx: State<Int> get() = height

/** A link-coloured text that runs onClick. */
@Composable
fun LinkText(modifier: Modifier, onClick: () -> Unit, text: String) = LinkText(modifier, onClick, text, AccentColor)

/** The sheet's drag handle: a short grey bar. */
@Composable
fun DragHandle(modifier: Modifier = Modifier) {
    // A 32 by 4 dp bar with a 2dp corner radius, which fully rounds its ends.
    Box(
        modifier = modifier
            .width(32.dp)
            .height(4.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(Color(0xFFD0D0D0))
    )
}

/** A borderless text field that shows hint while empty. */
@Composable
fun HintTextField(
    modifier: Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    hint: String,
    maxLines: Int,
    textColor: Color
) {
    // decorationBox wraps the inner field, so the hint can sit behind the field without replacing
    // it.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        maxLines = maxLines,
        textStyle = textStyle(color = textColor),
        decorationBox = { field ->
            Box {
                // The hint is drawn only while the text is empty, and before field(), so the
                // cursor and typed text draw over it. It always uses the secondary colour rather
                // than textColor.
                if (value.text.isEmpty()) Text(text = hint, style = textStyle(color = Palette.secondaryText))
                field()
            }
        }
    )
}

/**
 * The search's input card over the input state: typing searches, tapping the other field focuses
 * it, the map button closes the search for the caller to pick the point on the map.
 */
@Composable
fun CardInputWithCallbacks(
    inputState: OneRowSearchViewModel.InputState,
    onInputResult: (OneRowSearchResult) -> Unit,
    onQueryChange: (String, Int, Int) -> Unit,
    @Suppress("UNUSED_PARAMETER") onInputAction: (GeoPoint, Boolean) -> Unit
) {
    // The map button reports Dismissed, which the caller treats as picking the point on the map.
    // Focus requests and text changes both pass their index as the start and end arguments of
    // onQueryChange.
    OneRowSearchCardInput(
        state = inputState,
        onMapClick = { onInputResult(OneRowSearchResult.Dismissed) },
        onFocusRequest = { text, _, index -> onQueryChange(text, index, index) },
        onTextChange = { text, index -> onQueryChange(text, index, index) }
    )
}
