/*
 * Holds the main screen's views once they are found, so code reaches them as typed properties
 * instead of looking them up by id. general, createdOrdersView and menu are bindings of their own
 * for nested layouts. rootView is private and reached only through getRoot.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.navigation.NavigationView
import telsanix.client.core.widgets.CardViewProgress
import telsanix.client.core.widgets.ChupaChupsView

/** The main screen's views (layout_for_general), bound by MainFragmentBindingFactory. */
class MainFragmentBinding(
    private val rootView: FrameLayout,
    val chupaChups: ChupaChupsView,
    val chupaChupsBrick: AppCompatImageView,
    val chupaChupsDriverArriveText: TextView,
    val chupaChupsProgress: ImageView,
    val general: GeneralViewBinding,
    val ordersDim: View,
    val createdOrdersView: CreatedOrdersBinding,
    val driverOfferedPrices: RecyclerView,
    val driverOfferedPricesBackground: View,
    val tooltipContainer: FrameLayout,
    val menu: NavigationLayoutBinding,
    val globalProgressBar: CardViewProgress,
    val loaderBackground: AppCompatImageView,
    val logoImage: AppCompatImageView,
    val navigationDrawer: DrawerLayout,
    val navigationView: NavigationView,
    val topGradient: AppCompatImageView,
) : ViewBinding {
    /**
     * Overrides with the narrower FrameLayout type, so callers get the root without a cast.
     */
    override fun getRoot(): FrameLayout = rootView
}
