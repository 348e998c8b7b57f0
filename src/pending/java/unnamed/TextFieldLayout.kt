/*
 * Lays out a text field with optional leading and trailing icons, a label and a hint as children
 * of one Layout. Each child is tagged with a layout id so that the remembered
 * TextFieldLayoutMeasurePolicy can tell them apart. The text, hint and label slots share side
 * padding that shrinks next to an icon. calculateWidth adds up child heights, label spacing and
 * vertical padding into a pixel height that is never below either icon or the minimum height
 * constraint.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.roundToInt

val HorizontalPadding =   20f

val VerticalPadding =  10f

/**
 * Gap in dp between the label and the text row; calculateWidth multiplies it by density to get
 * pixels.
 */
val LabelSpacing  =  4f

@Composable
fun decorate(
    modifier: Modifier,
    textField: @Composable () -> Unit,
    label: @Composable (() -> Unit)?,
    hint: @Composable ((Modifier) -> Unit)?,
    leading: @Composable (() -> Unit)?,
    trailing: @Composable (() -> Unit)?,
    singleLine: Boolean,
    animationProgress: Float,
    paddingValues: PaddingValues
) {
    // The policy is rebuilt only when singleLine, animationProgress or paddingValues change;
    // changes to any other argument reuse it.
    val measurePolicy = remember(singleLine, animationProgress, paddingValues) {
        TextFieldLayoutMeasurePolicy(singleLine, animationProgress, paddingValues)
    }
    // Read outside the content lambda so that start and end padding resolve for the current
    // direction, with left and right swapped in right-to-left layouts.
    val layoutDirection = LocalLayoutDirection.current
    // Children carry the ids Leading, Trailing, Hint, Label and TextField; a null slot emits
    // nothing, so the policy may receive any subset, but TextField is always present.
    Layout(
        content = {
            if (leading != null) {
                Box(
                    modifier = Modifier.layoutId("Leading").then(IconSizeModifier),
                    contentAlignment = Alignment.Center
                ) {
                    leading()
                }
            }
            if (trailing != null) {
                Box(
                    modifier = Modifier.layoutId("Trailing").then(IconSizeModifier),
                    contentAlignment = Alignment.Center
                ) {
                    trailing()
                }
            }

            // Icons already bring their own padding, so the text area gives up that much of the side padding
            val startPadding = paddingValues.calculateStartPadding(layoutDirection)
            val endPadding = paddingValues.calculateEndPadding(layoutDirection)
            val startTextFieldPadding = if (leading != null) {
                (startPadding - IconHorizontalPadding).coerceAtLeast(0.dp)
            } else {
                startPadding
            }
            val endTextFieldPadding = if (trailing != null) {
                (endPadding - IconHorizontalPadding).coerceAtLeast(0.dp)
            } else {
                endPadding
            }
            val textFieldPadding = Modifier.padding(start = startTextFieldPadding, end = endTextFieldPadding)

            if (hint != null) {
                // The hint, label and text field all get the same side padding, so their text
                // lines up; coerceAtLeast keeps that padding from going negative when the icon
                // padding is larger than the side padding.
                hint(Modifier.layoutId("Hint").then(textFieldPadding))
            }
            if (label != null) {
                // The label is wrapped in a Box that carries its id and padding, whereas the hint
                // is handed the modifier and must apply it itself.
                Box(modifier = Modifier.layoutId("Label").then(textFieldPadding)) {
                    label()
                }
            }
            Box(
                modifier = Modifier.layoutId("TextField").then(textFieldPadding),
                propagateMinConstraints = true
            ) {
                // The enclosing Box propagates its minimum constraints, so the text field is
                // measured at least as large as its slot.
                textField()
            }
        },
        modifier = modifier,
        measurePolicy = measurePolicy
    )
}

/**
 * Returns a height in pixels made of the label, the label gap, the taller of text and placeholder,
 * and the bottom padding; without a label, top padding replaces the label and the gap.
 */
fun calculateWidth(
    textFieldHeight: Int,
    hasLabel: Boolean,
    labelHeight: Int,
    leadingHeight: Int,
    trailingHeight: Int,
    placeholderHeight: Int,
    constraints: Constraints,
    density: Float,
    paddingValues: PaddingValues
): Int {
    val labelPadding = LabelSpacing * density
    // Padding values are in dp, so .value times density converts them to pixels.
    val top = paddingValues.calculateTopPadding().value * density
    val bottom = paddingValues.calculateBottomPadding().value * density
    val middleSection = max(textFieldHeight, placeholderHeight)
    val height =  if (hasLabel) {
        labelHeight + labelPadding + middleSection + bottom
    } else {
        top + middleSection + bottom
    }
    // For example, with a label of 20, density 2 (gap 8, bottom 10dp giving 20), text 40 and
    // placeholder 30, the height is 20+8+40+20=88; icons of 48 and a minHeight of 56 leave the
    // result at 88.
    return max(height.roundToInt(), max(max(leadingHeight, trailingHeight), constraints.minHeight))
}
