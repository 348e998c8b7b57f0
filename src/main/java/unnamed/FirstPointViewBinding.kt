/*
 * A ViewBinding over the first point panel: the root LinearLayout, which getRoot hands back, and
 * the address, nearest address and label text views.
 */
package unnamed

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** The views of first_point_view_impl. */
class FirstPointViewBinding(
    private val rootView: LinearLayout,
    val addressInfo: TextView,
    val nearestAddressInfo: TextView,
    val yourAddressLabel: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
