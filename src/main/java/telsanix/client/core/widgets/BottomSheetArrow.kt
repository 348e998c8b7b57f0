/*
 * Draws a two-segment stroke in onDraw, reusing one Path and one Paint, so no new objects are made
 * for each frame.
 */
package telsanix.client.core.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import unnamed.dp
import unnamed.getColorInt
import telsanix.taxi.isq.R

/** The small upward chevron over a bottom sheet, telling that the sheet can be pulled up. */
class BottomSheetArrow(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColorInt(R.color.colorLightGrey)
        style = Paint.Style.STROKE
        strokeWidth = dp(3f)
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    private val path = Path()

    init {
        minimumWidth = dp(36)
        minimumHeight = dp(12)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Points are inset by the full stroke width so that the round caps stay inside the bounds;
        // at 3dp the line runs from (3dp, height − 3dp) up to the top centre and back down.
        val inset = paint.strokeWidth
        path.reset()
        path.moveTo(inset, height - inset)
        path.lineTo(width / 2f, inset)
        path.lineTo(width - inset, height - inset)
        canvas.drawPath(path, paint)
    }
}
