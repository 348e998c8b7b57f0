package unnamed

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/* The sheets' Compose pieces: colours, title, field, button and text styles. */

val SheetBackground = Color(0xFFF5F5F5)
val AccentColor = Color(0xFF1E63C8)

@Composable
fun SheetTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium)
    )
}

/** A text field with its label. */
@Composable
fun TextLabel(modifier: Modifier, text: String, onValueChange: (String) -> Unit, label: String) {
    TextField(value = text, onValueChange = onValueChange, modifier = modifier, label = { Text(label) })
}

@Composable
fun PrimaryButton(modifier: Modifier, onClick: () -> Unit, text: String, enabled: Boolean = true) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(backgroundColor = AccentColor, contentColor = Color.White)
    ) {
        Text(text)
    }
}

fun listItemTextStyle(): TextStyle = TextStyle(fontSize = 16.sp)

/** The soft keyboard's height over the window, in px. */
class KeyboardState(val height: MutableState<Int>)

@Composable
fun rememberKeyboardState(): KeyboardState {
    val view = LocalView.current
    val state = remember { KeyboardState(mutableStateOf(0)) }
    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            view.getWindowVisibleDisplayFrame(visible)
            state.height.value = (view.rootView.height - visible.bottom).coerceAtLeast(0)
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }
    return state
}

/** Pixels to Dp at the screen's density. */
@Composable
fun Int.pxToDp(): Dp = with(LocalDensity.current) { this@pxToDp.toDp() }
