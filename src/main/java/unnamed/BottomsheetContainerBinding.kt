/*
 * Binds the views of the main screen's order sheet by hand: the root as a ConstraintLayout and
 * each child view as a typed field.
 */
package unnamed

import telsanix.client.main.car_classes_view.impl.NewCarClassesView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import telsanix.client.main.view.points_view.current_points_view.CurrentPointsViewImpl

/** The order's bottom sheet on the main screen: the route's points, the tariffs, payment and wishes. */
class BottomsheetContainerBinding(
    private val rootView: ConstraintLayout,
    val carClasses: NewCarClassesView,
    val cardViewWithAddress: CurrentPointsViewImpl,
    val orderWishes: AppCompatTextView,
    val paymentButton: AppCompatTextView,
) : ViewBinding {
    /**
     * Narrows the return type so callers get the ConstraintLayout without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
