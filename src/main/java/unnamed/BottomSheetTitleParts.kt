package unnamed

import android.widget.LinearLayout
import android.widget.TextView

/** The views of view_bottomsheet_title inside a BottomSheetTitleView: the view and its title. */
class BottomSheetTitleBinding(val root: LinearLayout, val title: TextView, @Suppress("UNUSED_PARAMETER") flags: Int)
