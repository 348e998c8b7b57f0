/*
 * Holds the unsupported-zone panel's arrow, change-address button and title under its LinearLayout
 * root, which getRoot returns.
 */
package unnamed

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import telsanix.client.core.widgets.BottomSheetArrow

/** The panel shown where no firm serves the map's centre. */
class UnsupportedZoneBinding(
    private val rootView: LinearLayout,
    val arrow: BottomSheetArrow,
    val changeAddress: MaterialButton,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
