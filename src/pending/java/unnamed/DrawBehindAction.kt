/*
 * A draw-behind callback that paints the laid-out text onto the draw scope's canvas. It draws
 * nothing until a layout result exists.
 */
package unnamed

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextPainter

class DrawBehindAction(val drawState: DrawState) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        val layoutResult = drawState.textState.layoutResult;
        if (layoutResult != null) {
            // the value is read and discarded
            drawState.textState.drawInvalidation.value;
            val registrar = drawState.selectionRegistrar;

            val subselections = if (registrar != null) registrar.subselections else null;
            // The lookup is keyed by the text's selectableId. A missing registrar or subselections
            // map gives null, and the text is painted.
            val selection = if (subselections != null) subselections[drawState.textState.selectableId] else null;

            // an active selection is not handled and fails here
            if (selection != null) {
                throw NullPointerException();
            }

            val canvas = drawScope.drawContext.canvas;

            TextPainter.paint(canvas, layoutResult);
        }
    }
}
