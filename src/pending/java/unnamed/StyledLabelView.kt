/*
 * Bold black label text, vertically centred, with 8dp padding, an icon gap, slight elevation and a
 * touch effect scaling to 0.94.
 */
package unnamed

import android.graphics.Typeface
import android.view.ContextThemeWrapper
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import telsanix.taxi.isq.R

class StyledLabelView(wrapper: ContextThemeWrapper) : AppCompatTextView(wrapper, null) {

    init {
        gravity = Gravity.CENTER_VERTICAL

        ViewBinder.applyTouchEffect(this, ScaleEffect(0.94f))

        setTextColor(context.getColorInt(R.color.colorBlack))
        compoundDrawablePadding = 4.dp
        setPadding(8.dp, 8.dp, 8.dp, 8.dp)
        setTypeface(context.loadIosTypeface(), Typeface.BOLD)
        // The textSize setter reads its number in sp units.
        textSize = context.dimenToDp(R.dimen.text_size_m)
        elevation = 3f.dpF
    }
}
