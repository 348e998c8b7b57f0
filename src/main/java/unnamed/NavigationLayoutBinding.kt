/*
 * Holds the side menu's views once they are found, so menu code reaches each row, title, badge,
 * progress bar and profile field as a typed property instead of looking it up by id. The
 * containers group a row's title with its badge, progress or icon. rootView is private, and code
 * reaches the menu's root only through getRoot.
 */
package unnamed

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding

/** The side menu's views (res/layout/general_navigation_layout.xml), found by MainFragmentBindingFactory. */
class NavigationLayoutBinding(
    private val rootView: LinearLayout,
    val aboutAppContainer: LinearLayout,
    val aboutApp: TextView,
    val aboutAppVersion: TextView,
    val changeServiceContainer: LinearLayout,
    val changeServiceCurrentFirmName: TextView,
    val changeServiceTitle: TextView,
    val driverManagement: TextView,
    val favoriteAddresses: TextView,
    val forDevelopers: TextView,
    val help: TextView,
    val newsBadge: TextView,
    val newsContainer: FrameLayout,
    val newsTitle: TextView,
    val orderHistory: TextView,
    val paymentsContainer: FrameLayout,
    val paymentsIcon: AppCompatImageView,
    val paymentsSelected: TextView,
    val paymentsTitle: TextView,
    val promoActionsBadge: TextView,
    val promoActionsContainer: FrameLayout,
    val promoActionsProgress: ProgressBar,
    val promoActionsTitle: TextView,
    val settingsBadge: TextView,
    val settingsTitle: TextView,
    val titleContainer: FrameLayout,
    val clientEmail: TextView,
    val phone: TextView,
    val clientName: TextView,
    val travelGuide: TextView,
    val whoInvitedYou: TextView,
) : ViewBinding {
    /**
     * Overrides with the narrower LinearLayout type, so callers get the root without a cast.
     */
    override fun getRoot(): LinearLayout = rootView
}
