/*
 * Shows a modal alert: a translucent scrim fills the space and a rounded card fades in at its
 * center, holding a title, an optional message, an optional text field and a row of buttons. Alert
 * owns the animation state and a coroutine scope, and passes the animated scrim color and card
 * alpha to AlertContent, which draws the scrim and card and leaves the card body to AlertList. A
 * back press, a scrim tap and a button tap all go through launchResultHandler, which hands a
 * Dismissed or Clicked result to the caller's onDismiss. No visibility state is kept here, so
 * removing the alert is left to whoever handles the result.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * The default list is evaluated on every call that omits list, so newButtonId() runs again each
 * time and yields a single Positive "OK" button.
 */
@Composable
fun Alert(
    title: String = "",
    list: List<AlertButton> = listOf(
        AlertButton(newButtonId(), "OK", AlertButton.Style.Positive)
    ),
    message: String? = null,
    description: String? = null,
    onDismiss: (AlertResult) -> Unit = NoOpResultHandler
) {
    val keyboardHeight = rememberKeyboardState().height
    // Initialize animation states
    val progress = remember { Animatable(0f, Float.VectorConverter) }
    // The scrim starts fully transparent and animates to 0x66000000, which is black at about 40
    // percent opacity (0x66 of 0xFF).
    val color = remember { Animatable(Color.Transparent) }
    val scope = rememberCoroutineScope()

    // Launch coroutines for animations
    LaunchedEffect(title) {
        // Both animations run in parallel, and the effect waits for both. The effect is keyed on
        // title, so a new title restarts it, but the remembered Animatables already sit at their
        // targets and stay there.
        listOf(
            launch { progress.animateTo(1f) },
            launch { color.animateTo(Color(0x66000000)) }
        ).joinAll()
    }
    // While this alert is in composition, a back press is intercepted and reported as Dismissed
    // instead of leaving the screen.
    BackHandler {
        launchResultHandler(scope, onDismiss, progress, color, AlertResult.Dismissed)
    }
    // In AlertContent the padding comes before the background, so the scrim stops above the
    // keyboard and the card centers in the space that is left. For example, a converted height of
    // 300 gives 300.dp of bottom padding, and any negative value gives 0.
    AlertContent(
        modifier = Modifier.padding(bottom = maxOf(0, pxToDp(keyboardHeight.value)).dp),
        title = title,
        onDismiss = { launchResultHandler(scope, onDismiss, progress, color, AlertResult.Dismissed) },
        content = { launchResultHandler(scope, onDismiss, progress, color, it) },
        sizeValue = color.value,
        weight = progress.value,
        enabled = true,
        items = list,
        message = message,
        subtitle = description
    )
}

@Composable
fun AlertContent(
    modifier: Modifier = Modifier,
    title: String,
    onDismiss: () -> Unit,
    content: (AlertResult) -> Unit,
    sizeValue: Color,
    weight: Float,
    enabled: Boolean,
    items: List<AlertButton>,
    message: String?,
    subtitle: String?
) {
    // A tap on the scrim calls onDismiss only while enabled is true. No ripple is drawn. The
    // lambda is rebuilt whenever enabled or onDismiss changes.
    Box(
        modifier = modifier
            .background(sizeValue)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = remember(enabled, onDismiss) { { if (enabled) onDismiss() } }
            )
    ) {
        // The card alpha follows weight, so during the progress animation it fades from invisible
        // at 0 to opaque at 1, and is half transparent at 0.5.
        Card(
            modifier = Modifier
                .padding(24.dp)
                .align(Alignment.Center)
                .alpha(weight),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = cardBackgroundColor()
        ) {
            Column {
                // Button taps reach content as Clicked results, while scrim taps use onDismiss
                // instead.
                AlertList(
                    title = title,
                    onDismiss = content,
                    list = items,
                    message = message,
                    description = subtitle
                )
            }
        }
    }
}

/**
 * Each button takes weight 1f in its row, so the buttons share the width equally; three buttons
 * get a third each. The background sits before the 8dp vertical padding and fills it, while
 * clickable sits after it and takes taps only inside that padding.
 */
@Composable
fun RowScope.AlertButton(
    text: String = "Test",
    onClick: () -> Unit = {},
    color: Color = buttonBackgroundColor()
) {
    val textStyle = alertTextStyle(weight = AlertFontWeight)
    Text(
        text = text,
        modifier = Modifier
            .background(color)
            .padding(top = 8.dp, bottom = 8.dp)
            .weight(1f, fill = true)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        textAlign = TextAlign.Center,
        style = textStyle
    )
}

/**
 * Calls onDismiss with result by launching on scope, so the callback is dispatched there rather
 * than run inside the click or back handler itself.
 */
fun launchResultHandler(
    scope: CoroutineScope,
    onDismiss: (AlertResult) -> Unit,
    progress: Animatable<Float, AnimationVector1D>,
    color: Animatable<Color, AnimationVector4D>,
    result: AlertResult
) {
    scope.launch {
        onDismiss(result)
    }
}

/**
 * The default handler ignores every result, so without an onDismiss the back, scrim and button
 * taps do nothing beyond being consumed.
 */
private val NoOpResultHandler: (AlertResult) -> Unit = {}

@Composable
fun AlertList(
    title: String,
    onDismiss: (AlertResult) -> Unit,
    list: List<AlertButton>,
    message: String?,
    description: String?,
) {
    // Holds the text field's input; it stays null until the user types, and that null is passed
    // into the Clicked result when no text was entered.
    val value = remember { mutableStateOf<String?>(null) }
    val textStyle = alertTextStyle(weight = AlertFontWeight)
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
        style = textStyle
    )
    if (message != null) {
        Text(
            text = message,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 20.dp),
            style = alertTextStyle(weight = FontWeight.Normal)
        )
    }
    // While the field is shown, an empty string stands in for null. A result still carries null
    // until the user types, and carries an empty string if the text is typed and then cleared.
    if (description != null) {
        val text = value.value ?: ""
        TextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            value = text,
            onValueChange = remember(value) {
                { newValue: String -> value.value = newValue }
            },
            label = description
        )
    }
    // An empty list draws no row, which leaves only the back press and the scrim tap to close the
    // alert.
    if (list.isNotEmpty()) {
        Row {
            // Each click reads value.value at the moment of the tap, so the result holds the text
            // as typed up to that point.
            list.forEach { valueSet ->
                AlertButton(
                    text = valueSet.text,
                    onClick = { onDismiss(AlertResult.Clicked(valueSet, value.value)) },
                    color = valueSet.color
                )
            }
        }
    }
}
