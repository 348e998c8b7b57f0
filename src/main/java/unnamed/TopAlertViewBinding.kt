/*
 * Holds the top alert's arrow and two text lines under its ConstraintLayout root, which getRoot
 * returns as ViewBinding requires.
 */
package unnamed

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The views of main_view_top_alert, inflated into the alert itself (its root). */
class TopAlertViewBinding(
    private val rootView: ConstraintLayout,
    val arrow: AppCompatImageView,
    val subtitle: TextView,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
