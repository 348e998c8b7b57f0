package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import kotlinx.parcelize.Parcelize
import telsanix.client.core.alert.AlertFragment
import java.util.concurrent.atomic.AtomicInteger

/** One button of an alert: id tells the buttons apart in the result. */
@Parcelize
class AlertButton(val id: Int, val text: String, val style: Style) : Parcelable {
    enum class Style { Positive, Negative }
}

/** How an alert ended: a button (with the text typed into its field, if it has one), or dismissed. */
sealed class AlertResult : Parcelable {
    @Parcelize
    object Dismissed : AlertResult()

    @Parcelize
    class Clicked(val button: AlertButton, val input: String?) : AlertResult()

    fun isPositive(): Boolean = this is Clicked && button.style == AlertButton.Style.Positive
}

private val lastButtonId = AtomicInteger()

/** A button id no other button of this run has. */
fun newButtonId(): Int = lastButtonId.incrementAndGet()

/** Hands the alert's result (AlertResultHandler's) to the caller's onResult. */
class ResultCallbackAdapter(private val onResult: (AlertResult) -> Unit) : FragmentResultListener {
    @Suppress("DEPRECATION")
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        result.getParcelable<AlertResult>(requestKey)?.let(onResult)
    }
}

/** Sends value to the listener the screen below registered under key. */
fun Fragment.setFragmentResultParcelable(key: String, value: Parcelable) {
    parentFragmentManager.setFragmentResult(key, bundleOf(key to value))
}

/** Leaves the screen: exit pops its navigation entry. */
class Router(private val navController: NavController) {
    fun exit() {
        navController.popBackStack()
    }
}

fun Fragment.findRouter(): Router = Router(findNavController())

/** The alert of the fragment's arguments: its message (under its title, if any), buttons and field. */
@Composable
fun AlertContent(fragment: AlertFragment) {
    val args = fragment.args ?: return
    Alert(
        // With no title the message stands in its place; else it shows under the title.
        title = args.title ?: args.message,
        list = args.buttons,
        message = args.message.takeIf { args.title != null },
        description = args.details,
        onDismiss = AlertResultHandler(fragment),
    )
}

val AlertFontWeight = FontWeight.Medium

fun alertTextStyle(weight: FontWeight): TextStyle = TextStyle(color = Color.Black, fontSize = 16.sp, fontWeight = weight)

fun cardBackgroundColor(): Color = Color.White

fun buttonBackgroundColor(): Color = Color(0xFFEEEEEE)

/** A positive button stands out in the app's accent colour. */
val AlertButton.color: Color
    get() = if (style == AlertButton.Style.Positive) Color(0xFFFFC107) else buttonBackgroundColor()

/** The keyboard's height in pixels (0 while it is hidden). */
class KeyboardState(val height: State<Int>)

@Composable
fun rememberKeyboardState(): KeyboardState {
    val view = LocalView.current
    val height = produceState(0, view) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            value = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            insets
        }
        awaitDispose { ViewCompat.setOnApplyWindowInsetsListener(view, null) }
    }
    return KeyboardState(height)
}

@Composable
fun pxToDp(px: Int): Int = with(LocalDensity.current) { px.toDp().value.toInt() }

/** A text field with label over it. */
@Composable
fun TextField(modifier: Modifier, value: String, onValueChange: (String) -> Unit, label: String) {
    OutlinedTextField(value = value, onValueChange = onValueChange, modifier = modifier, label = { Text(label) })
}
