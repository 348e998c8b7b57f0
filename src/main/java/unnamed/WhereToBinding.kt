/*
 * Groups the field's views for callers; getRoot returns the ConstraintLayout itself rather than a
 * plain View, so callers get its layout type without a cast.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The "where to?" field under the map. */
class WhereToBinding(
    private val rootView: ConstraintLayout,
    val divider: View,
    val whereToArrow: AppCompatImageView,
    val inputField: View,
    val whereToText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
