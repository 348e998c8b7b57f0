/*
 * Two text field composables build ImeOptions from the keyboard options and delegate to
 * CoreTextField, which turns singleLine into no soft wrap and a one-line limit. TextField takes a
 * TextFieldValue from its caller and forwards only edits that differ from it. TextFieldFromString
 * takes a plain String, keeps the full value in remembered state and merges the caller's text into
 * it on each recomposition.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * The caller owns the value: the field shows only what is passed back in, and edits equal to the
 * current value are dropped.
 */
@Composable
fun TextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier2 = Modifier2,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    transformation: VisualTransformation = VisualTransformation.None,
    onTextLayout: (TextLayoutResult) -> Unit = NoOpLayoutResultHandler.instance,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    cursorBrush: Brush = SolidColor(Color.Black),
    decorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit = @Composable { innerTextField -> innerTextField() }
) {
    // Keyed on value and onValueChange, so the lambda always compares against this composition's
    // value. An event that repeats the current value exactly is not forwarded.
    val wrappedOnValueChange = remember(value, onValueChange) {
        { it: TextFieldValue ->
            if (value != it) {
                onValueChange(it)
            }
        }
    }
    // Rebuilt on every recomposition; keyboardActions is passed separately.
    val imeOptions = ImeOptions(
        singleLine = singleLine,
        capitalization = keyboardOptions.capitalization,
        autoCorrectEnabled = keyboardOptions.autoCorrect,
        keyboardType = keyboardOptions.keyboardType,
        imeAction = keyboardOptions.imeAction
    )
    // When singleLine is set, maxLines becomes 1 and soft wrap is off. Otherwise maxLines is used
    // as given, which is Int.MAX_VALUE by default.
    CoreTextField(
        value = value,
        onValueChange = wrappedOnValueChange,
        modifier = modifier,
        textStyle = textStyle,
        visualTransformation = transformation,
        onTextLayout = onTextLayout,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        enabled = enabled,
        readOnly = readOnly,
        imeOptions = imeOptions,
        keyboardActions = keyboardActions,
        softWrap = !singleLine,
        maxLines = if (singleLine) 1 else maxLines,
        decorationBox = decorationBox
    )
}

// Keeps the full TextFieldValue internally and reports only changes of the text.
@Composable
fun TextFieldFromString(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier2 = Modifier2,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    transformation: VisualTransformation = VisualTransformation.None,
    onTextLayout: (TextLayoutResult) -> Unit = NoOpLayoutResultCallback.instance,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    cursorBrush: Brush = SolidColor(Color.Black),
    decorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit = @Composable { innerTextField -> innerTextField() }
) {
    // Remembered without keys, so it outlives changes of value and holds the latest full value
    // reported by CoreTextField.
    val currentState = remember { mutableStateOf(TextFieldValue(value)) }
    val state = currentState.value
    // The caller's string replaces the stored text, and the stored value's other fields are kept.
    val newState = state.copy(text = value)
    // Keyed on value, so it resets to the caller's string whenever that string changes.
    val lastExposed = remember(value) { mutableStateOf(value) }
    val imeOptions = ImeOptions(
        singleLine = singleLine,
        capitalization = keyboardOptions.capitalization,
        autoCorrectEnabled = keyboardOptions.autoCorrect,
        keyboardType = keyboardOptions.keyboardType,
        imeAction = keyboardOptions.imeAction
    )
    // Stores every reported value, including ones that change only the selection, but reports only
    // text changes.
    val wrappedOnValueChange = remember(currentState, lastExposed, onValueChange) {
        { newTextFieldValueState: TextFieldValue ->
            currentState.value = newTextFieldValueState
            val changed = lastExposed.value != newTextFieldValueState.text
            // Updated before the callback, so a repeated event sees no change. With "ab" stored,
            // "abc" is reported once and a second "abc" is skipped.
            lastExposed.value = newTextFieldValueState.text
            if (changed) {
                onValueChange(newTextFieldValueState.text)
            }
        }
    }
    // Given newState, so the shown text always follows the caller's string.
    CoreTextField(
        value = newState,
        onValueChange = wrappedOnValueChange,
        modifier = modifier,
        textStyle = textStyle,
        visualTransformation = transformation,
        onTextLayout = onTextLayout,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        enabled = enabled,
        readOnly = readOnly,
        imeOptions = imeOptions,
        keyboardActions = keyboardActions,
        softWrap = !singleLine,
        maxLines = if (singleLine) 1 else maxLines,
        decorationBox = decorationBox
    )
}
