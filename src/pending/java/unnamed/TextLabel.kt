/*
 * Composable section label in a full-width ConstraintLayout, in which the divider is placed first,
 * the text hangs below it, and the background box and grey line are both positioned from the
 * text's reference.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

@Composable
fun label(
    modifier: Modifier = Modifier,
    text: String
) {
    // Divider on top, centered text on a rounded background, thin line below the text
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        // Background and line constrain against the label reference, so moving or resizing the
        // text moves both of them.
        val (label, background, line, divider) = createRefs()
        Divider(
            modifier = Modifier.constrainAs(divider) {
                // Only the top edge is linked, so the divider sits 4dp below the parent's top.
                top.linkTo(parent.top, margin = 4.dp)
            }
        )

        // The box is clipped with only its top corners rounded before the light fill is drawn.
        Box(
            modifier = Modifier
                .constrainAs(background) {
                    // Centered on the label with fillToConstraints on both axes, the box stretches
                    // over the text's bounds, including its 16dp padding.
                    centerTo(label)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(Color(0xFFF0F0F0))
        )

        Text(
            text = text,
            modifier = Modifier
                .constrainAs(label) {
                    // This sets both vertical anchors; the next line replaces the top anchor, so
                    // the text spans from 4dp below the divider to the parent's bottom.
                    linkTo(parent.top, parent.bottom)
                    top.linkTo(divider.bottom, margin = 4.dp)
                    // The text fills that span rather than wrapping its content.
                    height = Dimension.fillToConstraints
                }
                .padding(16.dp),
            textAlign = TextAlign.Center,
            style = textStyle(fontWeight = FontWeight.Medium, enabled = true)
        )

        // A 1dp-wide darker box forming the thin line, tied to the label's top and the parent's
        // bottom.
        Box(
            modifier = Modifier
                .background(Color(0xFFD0D0D0))
                .constrainAs(line) {
                    bottom.linkTo(parent.bottom)
                    width = Dimension.value(1.dp)
                    height = Dimension.matchParent
                    top.linkTo(label.top)
                }
        )
    }
}
