/*
 * Holds every control laid over the main screen's map for one inflated layout, with a
 * ConstraintLayout root that getRoot returns. Some fields are custom views: the first point panel,
 * the fixed chip row, the top alert, the zoom buttons and the map type selector. The bottom sheet
 * container, address panel, unsupported-zone block and where-to block are nested bindings, each
 * with its own root and views, so their children are reached through those bindings.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import telsanix.client.core.widgets.PlusMinusViewImpl
import telsanix.client.core.widgets.ShimmerMaterialButton
import telsanix.client.main.chip_row.FirstPositionFixedChipRow
import telsanix.client.main.view.map_type_selector.MapTypeSelectorViewImpl
import telsanix.client.main.view.points_view.first_point_view.FirstPointViewImpl
import telsanix.client.main.view.top_alert.TopAlertViewImpl

/** The controls over the main screen's map (constraint_layout_general). */
class GeneralViewBinding(
    private val rootView: ConstraintLayout,
    val bonusesMainButton: AppCompatTextView,
    val bottomsheetBottomBackground: View,
    val chipRowFirstFixed: FirstPositionFixedChipRow,
    val createOrder: ShimmerMaterialButton,
    val embeddedDeliveryButton: AppCompatTextView,
    val firstPointView: FirstPointViewImpl,
    val baseBottomSheet: BottomsheetContainerBinding,
    val generalViewChooseMapTypeButton: FloatingActionButton,
    val generalViewNotificationBadge: TextView,
    val menuButton: FloatingActionButton,
    val topAlert: TopAlertViewImpl,
    val topBanner: View,
    val mapTypeCardViewLayout: MapTypeSelectorViewImpl,
    val addressPanel: SelectFromMapBinding,
    val unsupportedZone: UnsupportedZoneBinding,
    val userLocationButton: FloatingActionButton,
    val whereTo: WhereToBinding,
    val zoomButtons: PlusMinusViewImpl,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
