/*
 * Defines the Compose screens' shared look: fixed colours and sizes, one TextStyle builder that
 * the other styles derive from, resource colours, a themed filter field and scroll helpers. The
 * resource colours are @Composable because colorResource reads the composition's context. The
 * primaryColor property gives the brand colour, while the primaryColor() function gives the
 * background colour. scrollOffset is remembered per ScrollState, so readers recompose only when
 * its value changes.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import telsanix.taxi.isq.R

/** Colours of the Compose screens' texts and placeholders. */
object Palette {
    val body = Color(0xFF212121)
    val secondaryText = Color(0xFF8A8A8A)
    val logoPlaceholder = Color(0xFFE0E0E0)
}

/** Text sizes of the Compose screens. */
object TextSizes {
    val small = 14.sp
    val body = 16.sp
    val title = 24.sp
}

object AppFontSize {
    /**
     * Follows TextSizes.body, so changing that size changes this one too.
     */
    val Regular = TextSizes.body
}

/**
 * Always the platform default family; every style built by textStyle uses it.
 */
fun appFontFamily(): FontFamily = FontFamily.Default

/**
 * Only two weights are possible: bold gives Bold, otherwise Normal.
 */
fun textStyle(color: Color = Palette.body, fontSize: TextUnit = TextSizes.body, bold: Boolean = false): TextStyle =
    TextStyle(color = color, fontSize = fontSize, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, fontFamily = appFontFamily())

fun bodyTextStyle(): TextStyle = textStyle()

/** The brand colour (buttons, progress, the focused field's line). */
@Composable
fun accentColor(): Color = colorResource(R.color.colorPrimary)

/** The brand colour, as the bonus picker reads it. */
val primaryColor: Color @Composable get() = accentColor()

/** The screens' background. */
@Composable
fun primaryColor(): Color = colorResource(R.color.colorLightBackground)

/** A one-line search field with hint as its placeholder; read-only when readOnly. */
@Composable
fun FilterTextField(modifier: Modifier = Modifier, value: String, onValueChange: (String) -> Unit, hint: String, readOnly: Boolean) {
    // The field is filled with the primaryColor() function's background colour, while the cursor
    // and focused underline take accentColor(); its content description stays the same whatever
    // hint is shown.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.semantics { contentDescription = "Filter text field" },
        readOnly = readOnly,
        textStyle = bodyTextStyle(),
        placeholder = { Text(text = hint, style = textStyle(color = Palette.secondaryText)) },
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = primaryColor(),
            cursorColor = accentColor(),
            focusedIndicatorColor = accentColor()
        )
    )
}

/** The scroll state of a screen's content. */
@Composable
fun rememberContentScrollState(): ScrollState = rememberScrollState()

/** The scroll position in pixels, as state. */
@Composable
fun ScrollState.scrollOffset(): State<Int> = remember(this) { derivedStateOf { value } }
