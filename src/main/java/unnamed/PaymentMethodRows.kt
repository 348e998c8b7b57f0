/*
 * Compose pieces for the payment methods sheet: shared colours, a button shape and text styles, a
 * button, titles and the method rows. PaymentMethodList turns each item into a PaymentMethodRow
 * and picks the tap handler and the action button from the method's type, so pin codes and cards
 * behave differently from other methods.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import telsanix.client.domain.payments.PaymentMethod
import telsanix.taxi.isq.R

/** The app's accent (buttons, progress). */
val AccentColor = Color(0xFF1E88E5)

/**
 * Buttons get 8 dp corners.
 */
val ButtonShape: Shape = RoundedCornerShape(8.dp)

/** The main button's colours: white text on the accent. */
object PrimaryButtonColors {
    val background = AccentColor
    val content = Color.White
}

/** A sheet's title text; bold when asked. */
fun titleStyle(bold: Boolean): TextStyle =
    TextStyle(fontSize = 18.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, color = Color.Black)

@Composable
fun SheetTitle(text: String) {
    // The title is padded but not stretched, unlike SheetHeader, which fills the width.
    Text(text = text, modifier = Modifier.padding(16.dp), style = titleStyle(bold = true))
}

/** A box of color with an optional shape. */
@Composable
fun ColorBox(color: Color, shape: Shape?, modifier: Modifier = Modifier) {
    // Without a shape the background is a plain rectangle.
    Box(modifier = if (shape == null) modifier.background(color) else modifier.background(color, shape))
}

/**
 * colors defaults to the PrimaryButtonColors object itself; while enabled is false, the button
 * uses ButtonDefaults' disabled colours instead.
 */
@Composable
fun PrimaryButton(modifier: Modifier, onClick: () -> Unit, text: String, colors: PrimaryButtonColors = PrimaryButtonColors, enabled: Boolean = true) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(backgroundColor = colors.background, contentColor = colors.content),
    ) {
        Text(text = text)
    }
}

/**
 * One row of the sheet: icon and title, tapped as a whole; a selection mark when isSelected is
 * given, and an action button (actionIcon, labelled actionLabel) when onActionClick is.
 */
@Composable
fun PaymentMethodRow(
    icon: Painter,
    title: String,
    onClick: () -> Unit,
    isSelected: Boolean?,
    onActionClick: (() -> Unit)?,
    actionLabel: String?,
) {
    // clickable comes before padding, so the padded area also takes taps.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative; the title carries the row's meaning for accessibility.
        Image(painter = icon, contentDescription = null, modifier = Modifier.size(32.dp))
        // The weight makes the title take the free width, which pushes the action button and the
        // selection mark to the end.
        Text(text = title, modifier = Modifier.weight(1f).padding(start = 12.dp), color = Color.Black)
        if (onActionClick != null) {
            IconButton(onClick = onActionClick) {
                // actionLabel is only the icon's content description; null leaves the icon
                // unlabelled.
                Icon(painterResource(R.drawable.ic_arrow_right), contentDescription = actionLabel, tint = Color.Gray)
            }
        }
        if (isSelected != null) {
            Box(modifier = Modifier.width(8.dp))
            // The radio button runs the row's onClick, so tapping it is the same as tapping the
            // row.
            RadioButton(selected = isSelected, onClick = onClick, colors = RadioButtonDefaults.colors(selectedColor = AccentColor))
        }
    }
}

/**
 * The firm's methods, the selected one marked: a tap selects a method, except a pin code, which
 * asks for the code (onPinCodeClick); a card's action button opens its actions.
 */
@Composable
fun PaymentMethodList(
    items: List<PaymentMethodsViewModel.State.PaymentMethodItem>,
    onItemClick: (PaymentMethodsViewModel.State.PaymentMethodItem) -> Unit,
    onCardActionsClick: (PaymentMethod.Card) -> Unit,
    onPinCodeClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        items.forEach { item ->
            val method = item.associatedMethod
            // Each row resolves its icon resource through the current context and wraps the
            // drawable in a painter.
            PaymentMethodRow(
                rememberDrawablePainter(ContextCompat.getDrawable(LocalContext.current, PaymentMethodsUi.iconRes(method))),
                item.title,
                if (method is PaymentMethod.PinCode) onPinCodeClick else ({ onItemClick(item) }),
                item.isSelected,
                if (method is PaymentMethod.Card) ({ onCardActionsClick(method) }) else null,
                ChatActions.localization().text("cardActions"),
            )
        }
    }
}

/** A sheet's header line. */
@Composable
fun SheetHeader(header: String) {
    // Fills the width, so the text starts at the same 16 dp padding across the sheet.
    Text(text = header, modifier = Modifier.fillMaxWidth().padding(16.dp), style = titleStyle(bold = true))
}

/** The app's button height. */
fun defaultButtonSize(): Dp = 48.dp

/**
 * Sets only a minimum height, so larger content can still make the button taller.
 */
fun Modifier.buttonSize(height: Dp): Modifier = heightIn(min = height)
