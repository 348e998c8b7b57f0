/*
 * Provides two themed text inputs that keep no text of their own: the caller holds the value and
 * must store what each onValueChange reports. ClearableTextField wraps a Material TextField on a
 * plain String and adds a trailing clear icon that reports an empty string.
 * OutlinedClearableTextField builds a BasicTextField on a TextFieldValue, so selection and
 * composition travel with the text, and draws it through the Material decoration box with no
 * padding. Both take text, cursor and accent colors from themedTextStyle, accentColor and
 * surfaceColor, and show the label only as a gray placeholder.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

@Composable
fun ClearableTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit = {},
    keyboardType: KeyboardType = KeyboardType.Text,
    label: String = "",
    textColor: Color = Color.Black,
    readOnly: Boolean = false
) {
    // Passing enabled = !readOnly means a read-only field is also disabled, so it takes no focus
    // or clicks and is drawn with the disabled colors rather than only refusing edits.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        readOnly = readOnly,
        enabled = !readOnly,
        textStyle = themedTextStyle(color = textColor),
        // The label text is shown as the placeholder
        placeholder = if (label.isNotEmpty()) {
            {
                Text(
                    text = label,
                    style = themedTextStyle(color = Color.Gray)
                )
            }
        } else null,
        trailingIcon = {
            if (value.isNotEmpty()) {
                // Drawn only while value is non-empty, so an empty field has no trailing icon; the
                // click only sends an empty string through onValueChange, so with the default
                // no-op callback nothing is cleared.
                Icon(
                    imageVector = Icons.Filled.Clear,
                    contentDescription = "clear text",
                    modifier = Modifier
                        .clickable(
                            interactionSource = MutableInteractionSource(),
                            indication = rememberRipple(bounded = false),
                            onClick = {
                                onValueChange("") // Clear the text field
                            }
                        ),
                )
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        maxLines = 1,
        colors = TextFieldDefaults.textFieldColors(
            focusedIndicatorColor = accentColor(),
            backgroundColor = surfaceColor(),
            cursorColor = accentColor()
        ),
    )
}

/**
 * Unlike the field above, this one has no clear icon, and its line count and font size are
 * adjustable; the placeholder uses the same fontSize so it lines up with typed text.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun OutlinedClearableTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit = {},
    keyboardType: KeyboardType = KeyboardType.Text,
    label: String = "",
    textColor: Color = Color.Black,
    readOnly: Boolean = false,
    maxLines: Int = 1,
    fontSize: TextUnit = FontSizeValues.instance.fontSize19
) {
    // Only BasicTextField handles input; the decoration box just draws around innerTextField, so
    // its value, visualTransformation and singleLine arguments mirror the field itself (no
    // transformation, several lines allowed).
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        readOnly = readOnly,
        enabled = !readOnly,
        textStyle = themedTextStyle(color = textColor, fontSize = fontSize),
        maxLines = maxLines,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        cursorBrush = SolidColor(accentColor()),
        decorationBox = { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = value.text,
                innerTextField = innerTextField,
                enabled = false,
                visualTransformation = VisualTransformation.None,
                interactionSource = remember { MutableInteractionSource() },
                singleLine = false,
                // The label text is shown as the placeholder
                placeholder = if (label.isNotEmpty()) {
                    {
                        Text(
                            text = label,
                            style = themedTextStyle(color = Color.Gray, fontSize = fontSize)
                        )
                    }
                } else null,
                contentPadding = PaddingValues(0.dp)
            )
        }
    )
}
