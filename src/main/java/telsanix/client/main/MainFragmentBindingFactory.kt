/*
 * Builds a MainFragmentBinding from a fragment view that already exists, by finding each required
 * child through its resource id and casting it to its widget class. The root's direct children are
 * found first. Containers such as constraint_layout_general, general_bottomsheet_root_container,
 * select_from_map, unsupported_zone, where_to, created_orders_view and
 * general_view_navigation_view_layout_root then serve as parents for their own children. Each
 * group is wrapped in a nested binding before the outer GeneralViewBinding and MainFragmentBinding
 * are built. The class has no fields, so each call depends only on the fragment's current view. A
 * missing id throws NullPointerException naming the resource, and a view of the wrong class throws
 * ClassCastException.
 */
package telsanix.client.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.romainpiel.shimmer.ShimmerTextView

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

import unnamed.ViewFinder
import unnamed.CreatedOrdersBinding
import unnamed.BottomsheetContainerBinding
import unnamed.GeneralViewBinding
import unnamed.MainFragmentBinding
import unnamed.NavigationLayoutBinding
import unnamed.SelectFromMapBinding
import unnamed.UnsupportedZoneBinding
import unnamed.WhereToBinding

import telsanix.client.core.widgets.BottomSheetArrow
import telsanix.client.core.widgets.CardViewProgress
import telsanix.client.core.widgets.ChupaChupsView
import telsanix.client.core.widgets.PlusMinusViewImpl
import telsanix.client.core.widgets.ShimmerMaterialButton
import telsanix.client.main.car_classes_view.impl.NewCarClassesView
import telsanix.client.main.chip_row.FirstPositionFixedChipRow
import telsanix.client.main.view.map_type_selector.MapTypeSelectorViewImpl
import telsanix.client.main.view.points_view.current_points_view.CurrentPointsViewImpl
import telsanix.client.main.view.points_view.first_point_view.FirstPointViewImpl
import telsanix.client.main.view.top_alert.TopAlertViewImpl

// Binds the main fragment's view hierarchy; the first missing child view aborts with its resource name.
class MainFragmentBindingFactory : Function1<Fragment, MainFragmentBinding> {
  /**
   * Because this implements Function1, the factory can be called as factory(fragment). It can also
   * be handed to anything expecting a (Fragment) -> MainFragmentBinding. Each call walks the tree
   * again and returns a new binding built from whatever views the fragment holds at that moment.
   */
  override fun invoke(fragment: Fragment): MainFragmentBinding {
    // requireView throws IllegalStateException when the fragment has no view, that is, before
    // onCreateView returns one or after the view is destroyed. This method must therefore run only
    // while the fragment's view exists.
    val rootView = fragment.requireView()
    // view is the same object as rootView. It is read only to reach Resources for the chupa_chups
    // error message.
    val view = rootView
    // Every id in this method is read from telsanix.taxi.isq.R rather than from an R class in this
    // package.
    val id = telsanix.taxi.isq.R.id.chupa_chups
    // Casting with as ChupaChupsView? lets a null lookup result reach the elvis, so an absent view
    // is reported as the NullPointerException on the next line. A non-null view of some other
    // class fails here instead, with ClassCastException. The same pattern is used for every typed
    // lookup below.
    val chupaChups = ViewFinder.findChildViewById(rootView, id) as ChupaChupsView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    // Each *Parent local holds the view the lookup was made under and is read only for its
    // resources in the error text. getResourceName returns the full name in package:type/entry
    // form, so a missing chupa_chups_brick is reported as "Missing required view with ID: "
    // followed by a name ending in :id/chupa_chups_brick.
    val chupaChupsBrickParent = rootView
    val chupaChupsBrickId = telsanix.taxi.isq.R.id.chupa_chups_brick
    // The brick is kept as an AppCompatImageView. Any subclass of that class passes the cast.
    val chupaChupsBrick = ViewFinder.findChildViewById(rootView, chupaChupsBrickId) as AppCompatImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(chupaChupsBrickParent.resources.getResourceName(chupaChupsBrickId)))
    val chupaChupsDriverArriveTextParent = rootView
    val chupaChupsDriverArriveTextId = telsanix.taxi.isq.R.id.chupa_chups_driver_arrive_text
    // The driver-arrive text only has to be some TextView, because the cast accepts any TextView
    // subclass.
    val chupaChupsDriverArriveText = ViewFinder.findChildViewById(rootView, chupaChupsDriverArriveTextId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(chupaChupsDriverArriveTextParent.resources.getResourceName(chupaChupsDriverArriveTextId)))
    val chupaChupsProgressParent = rootView
    val chupaChupsProgressId = telsanix.taxi.isq.R.id.chupa_chups_progress
    // The progress indicator is cast to a plain ImageView rather than to a progress widget, so its
    // layout entry only needs to be an ImageView or a subclass of it.
    val chupaChupsProgress = ViewFinder.findChildViewById(rootView, chupaChupsProgressId) as ImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(chupaChupsProgressParent.resources.getResourceName(chupaChupsProgressId)))
    val constraintLayoutGeneralParent = rootView
    val constraintLayoutGeneralId = telsanix.taxi.isq.R.id.constraint_layout_general
    // This container is not cast at first. It is used as a plain View parent for the lookups that
    // follow and is cast to ConstraintLayout only when GeneralViewBinding is built. If it is some
    // other layout, every descendant is found first and the ClassCastException appears only at
    // that later cast.
    val constraintLayoutGeneral = ViewFinder.findChildViewById(rootView, constraintLayoutGeneralId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(constraintLayoutGeneralParent.resources.getResourceName(constraintLayoutGeneralId)))
    // From here until the zoom buttons, each lookup passes constraintLayoutGeneral as the parent
    // instead of rootView. These views are found by searching from that container.
    val bonusesMainButtonParent = constraintLayoutGeneral
    val bonusesMainButtonId = telsanix.taxi.isq.R.id.bonuses_main_button
    // bonuses_main_button is an AppCompatTextView, the same class as embedded_delivery_button.
    // Passing the two in swapped order to GeneralViewBinding would still compile.
    val bonusesMainButton = ViewFinder.findChildViewById(constraintLayoutGeneral, bonusesMainButtonId) as AppCompatTextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(bonusesMainButtonParent.resources.getResourceName(bonusesMainButtonId)))
    val bottomsheetBottomBackgroundParent = constraintLayoutGeneral
    val bottomsheetBottomBackgroundId = telsanix.taxi.isq.R.id.bottomsheet_bottom_background
    // This lookup has no cast, so the result stays a plain View and GeneralViewBinding takes it
    // that way. Any view class is accepted for this id.
    val bottomsheetBottomBackground = ViewFinder.findChildViewById(constraintLayoutGeneral, bottomsheetBottomBackgroundId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(bottomsheetBottomBackgroundParent.resources.getResourceName(bottomsheetBottomBackgroundId)))
    val chipRowFirstFixedParent = constraintLayoutGeneral
    val chipRowFirstFixedId = telsanix.taxi.isq.R.id.chip_row_first_fixed
    // The chip row is required to be the project's FirstPositionFixedChipRow. A generic chip group
    // under this id would fail the cast.
    val chipRowFirstFixed = ViewFinder.findChildViewById(constraintLayoutGeneral, chipRowFirstFixedId) as FirstPositionFixedChipRow?
        ?: throw NullPointerException("Missing required view with ID: ".plus(chipRowFirstFixedParent.resources.getResourceName(chipRowFirstFixedId)))
    val createOrderParent = constraintLayoutGeneral
    val createOrderId = telsanix.taxi.isq.R.id.create_order
    // create_order must be a ShimmerMaterialButton, not a plain MaterialButton, or the cast
    // throws.
    val createOrder = ViewFinder.findChildViewById(constraintLayoutGeneral, createOrderId) as ShimmerMaterialButton?
        ?: throw NullPointerException("Missing required view with ID: ".plus(createOrderParent.resources.getResourceName(createOrderId)))
    val embeddedDeliveryButtonParent = constraintLayoutGeneral
    val embeddedDeliveryButtonId = telsanix.taxi.isq.R.id.embedded_delivery_button
    val embeddedDeliveryButton = ViewFinder.findChildViewById(constraintLayoutGeneral, embeddedDeliveryButtonId) as AppCompatTextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(embeddedDeliveryButtonParent.resources.getResourceName(embeddedDeliveryButtonId)))
    val firstPointViewParent = constraintLayoutGeneral
    val firstPointViewId = telsanix.taxi.isq.R.id.first_point_view
    // first_point_view is cast to the concrete FirstPointViewImpl class, not to an interface, so
    // the layout must use exactly that class or a subclass.
    val firstPointView = ViewFinder.findChildViewById(constraintLayoutGeneral, firstPointViewId) as FirstPointViewImpl?
        ?: throw NullPointerException("Missing required view with ID: ".plus(firstPointViewParent.resources.getResourceName(firstPointViewId)))
    val generalBottomsheetRootContainerParent = constraintLayoutGeneral
    val generalBottomsheetRootContainerId = telsanix.taxi.isq.R.id.general_bottomsheet_root_container
    // This bottom-sheet container opens the first nested level. Its children below are found under
    // it and bundled into BottomsheetContainerBinding, which GeneralViewBinding then receives in
    // place of the individual views.
    val generalBottomsheetRootContainer = ViewFinder.findChildViewById(constraintLayoutGeneral, generalBottomsheetRootContainerId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalBottomsheetRootContainerParent.resources.getResourceName(generalBottomsheetRootContainerId)))
    // Parent switches to generalBottomsheetRootContainer, so car_classes is searched for from the
    // bottom-sheet container rather than from the general layout.
    val carClassesParent = generalBottomsheetRootContainer
    val carClassesId = telsanix.taxi.isq.R.id.car_classes
    val carClasses = ViewFinder.findChildViewById(generalBottomsheetRootContainer, carClassesId) as NewCarClassesView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(carClassesParent.resources.getResourceName(carClassesId)))
    val cardViewWithAddressParent = generalBottomsheetRootContainer
    val cardViewWithAddressId = telsanix.taxi.isq.R.id.card_view_with_address
    // card_view_with_address is cast to CurrentPointsViewImpl, a points widget, even though the id
    // names a card view. The cast decides which class the layout must use.
    val cardViewWithAddress = ViewFinder.findChildViewById(generalBottomsheetRootContainer, cardViewWithAddressId) as CurrentPointsViewImpl?
        ?: throw NullPointerException("Missing required view with ID: ".plus(cardViewWithAddressParent.resources.getResourceName(cardViewWithAddressId)))
    val dividerParent = generalBottomsheetRootContainer
    val dividerId = telsanix.taxi.isq.R.id.divider
    val divider = ViewFinder.findChildViewById(generalBottomsheetRootContainer, dividerId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(dividerParent.resources.getResourceName(dividerId)))
    val orderWishesParent = generalBottomsheetRootContainer
    val orderWishesId = telsanix.taxi.isq.R.id.order_wishes
    // order_wishes and the payments view on the next lookup are both AppCompatTextView. Their
    // positions in the BottomsheetContainerBinding call are the only thing telling them apart.
    val orderWishes = ViewFinder.findChildViewById(generalBottomsheetRootContainer, orderWishesId) as AppCompatTextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(orderWishesParent.resources.getResourceName(orderWishesId)))
    val paymentsParent = generalBottomsheetRootContainer
    val paymentsId = telsanix.taxi.isq.R.id.payments
    val payments = ViewFinder.findChildViewById(generalBottomsheetRootContainer, paymentsId) as AppCompatTextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(paymentsParent.resources.getResourceName(paymentsId)))
    // The container is cast to ConstraintLayout only after its four children are found. The
    // arguments follow the alphabetical order of their ids: car_classes, card_view_with_address,
    // order_wishes, payments. The underscore sorts before d, so car_ comes before card. Because
    // the last two share a class, a wrong order compiles and binds the wrong views.
    val bottomsheetContainer = BottomsheetContainerBinding(generalBottomsheetRootContainer as ConstraintLayout,
        carClasses, cardViewWithAddress, orderWishes, payments)
    // Back under constraintLayoutGeneral. This is the first of three FloatingActionButton lookups;
    // the other two are general_view_open_navigation_view_button and user_location_button. Their
    // order in GeneralViewBinding matters in the same way, because the compiler cannot catch a
    // swap between them.
    val generalViewChooseMapTypeButtonParent = constraintLayoutGeneral
    val generalViewChooseMapTypeButtonId = telsanix.taxi.isq.R.id.general_view_choose_map_type_button
    val generalViewChooseMapTypeButton = ViewFinder.findChildViewById(constraintLayoutGeneral, generalViewChooseMapTypeButtonId) as FloatingActionButton?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalViewChooseMapTypeButtonParent.resources.getResourceName(generalViewChooseMapTypeButtonId)))
    val generalViewNotificationBadgeParent = constraintLayoutGeneral
    val generalViewNotificationBadgeId = telsanix.taxi.isq.R.id.general_view_notification_badge
    // The notification badge is a plain TextView. It sits beside the buttons in the general
    // layout, not inside the navigation drawer's layout.
    val generalViewNotificationBadge = ViewFinder.findChildViewById(constraintLayoutGeneral, generalViewNotificationBadgeId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalViewNotificationBadgeParent.resources.getResourceName(generalViewNotificationBadgeId)))
    val generalViewOpenNavigationViewButtonParent = constraintLayoutGeneral
    val generalViewOpenNavigationViewButtonId = telsanix.taxi.isq.R.id.general_view_open_navigation_view_button
    val generalViewOpenNavigationViewButton = ViewFinder.findChildViewById(constraintLayoutGeneral, generalViewOpenNavigationViewButtonId) as FloatingActionButton?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalViewOpenNavigationViewButtonParent.resources.getResourceName(generalViewOpenNavigationViewButtonId)))
    val generalViewTopAlertParent = constraintLayoutGeneral
    val generalViewTopAlertId = telsanix.taxi.isq.R.id.general_view_top_alert
    // general_view_top_alert must be a TopAlertViewImpl, the concrete project widget.
    val generalViewTopAlert = ViewFinder.findChildViewById(constraintLayoutGeneral, generalViewTopAlertId) as TopAlertViewImpl?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalViewTopAlertParent.resources.getResourceName(generalViewTopAlertId)))
    val generalViewTopBannerParent = constraintLayoutGeneral
    val generalViewTopBannerId = telsanix.taxi.isq.R.id.general_view_top_banner
    // The top banner is left uncast, so it reaches GeneralViewBinding as a plain View.
    val generalViewTopBanner = ViewFinder.findChildViewById(constraintLayoutGeneral, generalViewTopBannerId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalViewTopBannerParent.resources.getResourceName(generalViewTopBannerId)))
    val generalViewTopBannerIconParent = constraintLayoutGeneral
    val generalViewTopBannerIconId = telsanix.taxi.isq.R.id.general_view_top_banner_icon
    val generalViewTopBannerIcon = ViewFinder.findChildViewById(constraintLayoutGeneral, generalViewTopBannerIconId) as AppCompatImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalViewTopBannerIconParent.resources.getResourceName(generalViewTopBannerIconId)))
    val generalViewTopBannerTitleParent = constraintLayoutGeneral
    val generalViewTopBannerTitleId = telsanix.taxi.isq.R.id.general_view_top_banner_title
    val generalViewTopBannerTitle = ViewFinder.findChildViewById(constraintLayoutGeneral, generalViewTopBannerTitleId) as AppCompatTextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalViewTopBannerTitleParent.resources.getResourceName(generalViewTopBannerTitleId)))
    val mapTypeCardViewLayoutParent = constraintLayoutGeneral
    val mapTypeCardViewLayoutId = telsanix.taxi.isq.R.id.map_type_card_view_layout
    // map_type_card_view_layout is cast to MapTypeSelectorViewImpl. The id names a card layout,
    // but the cast requires this selector class.
    val mapTypeCardViewLayout = ViewFinder.findChildViewById(constraintLayoutGeneral, mapTypeCardViewLayoutId) as MapTypeSelectorViewImpl?
        ?: throw NullPointerException("Missing required view with ID: ".plus(mapTypeCardViewLayoutParent.resources.getResourceName(mapTypeCardViewLayoutId)))
    val selectFromMapParent = constraintLayoutGeneral
    val selectFromMapId = telsanix.taxi.isq.R.id.select_from_map
    // select_from_map starts the second nested group. It stays uncast while its children are found
    // and is cast to ConstraintLayout in the SelectFromMapBinding call.
    val selectFromMap = ViewFinder.findChildViewById(constraintLayoutGeneral, selectFromMapId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(selectFromMapParent.resources.getResourceName(selectFromMapId)))
    val addressDescParent = selectFromMap
    val addressDescId = telsanix.taxi.isq.R.id.address_desc
    // address_desc is a TextView, the same class as title below. Both reach SelectFromMapBinding
    // in positions that follow id order.
    val addressDesc = ViewFinder.findChildViewById(selectFromMap, addressDescId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(addressDescParent.resources.getResourceName(addressDescId)))
    val addressTextParent = selectFromMap
    val addressTextId = telsanix.taxi.isq.R.id.address_text
    // address_text must be a ShimmerTextView from the romainpiel shimmer library, not an ordinary
    // TextView.
    val addressText = ViewFinder.findChildViewById(selectFromMap, addressTextId) as ShimmerTextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(addressTextParent.resources.getResourceName(addressTextId)))
    val confirmParent = selectFromMap
    val confirmId = telsanix.taxi.isq.R.id.confirm
    // confirm is found under selectFromMap. The confirm button of this map-picking panel must be a
    // MaterialButton.
    val confirm = ViewFinder.findChildViewById(selectFromMap, confirmId) as MaterialButton?
        ?: throw NullPointerException("Missing required view with ID: ".plus(confirmParent.resources.getResourceName(confirmId)))
    val selectFromMapDividerParent = selectFromMap
    val selectFromMapDividerId = telsanix.taxi.isq.R.id.divider
    val selectFromMapDivider = ViewFinder.findChildViewById(selectFromMap, selectFromMapDividerId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(selectFromMapDividerParent.resources.getResourceName(selectFromMapDividerId)))
    val ringParent = selectFromMap
    val ringId = telsanix.taxi.isq.R.id.ring
    // ring is kept as an AppCompatImageView in SelectFromMapBinding.
    val ring = ViewFinder.findChildViewById(selectFromMap, ringId) as AppCompatImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(ringParent.resources.getResourceName(ringId)))
    val titleParent = selectFromMap
    val titleId = telsanix.taxi.isq.R.id.title
    // The generic id title is also looked up under unsupportedZone. Each lookup passes a different
    // parent, so which view comes back depends on the search starting from that parent. The
    // unsupportedZoneTitle local keeps the second result apart from this one.
    val title = ViewFinder.findChildViewById(selectFromMap, titleId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(titleParent.resources.getResourceName(titleId)))
    // The arguments follow id order: address_desc, address_text, confirm, ring, title. The panel
    // is cast to ConstraintLayout here, after all its children are found.
    val selectFromMapBinding = SelectFromMapBinding(selectFromMap as ConstraintLayout,
        addressDesc, addressText, confirm, ring, title)
    val unsupportedZoneParent = constraintLayoutGeneral
    val unsupportedZoneId = telsanix.taxi.isq.R.id.unsupported_zone
    // unsupported_zone is the third nested group. Unlike the others under the general layout, its
    // root is later cast to LinearLayout, not ConstraintLayout.
    val unsupportedZone = ViewFinder.findChildViewById(constraintLayoutGeneral, unsupportedZoneId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(unsupportedZoneParent.resources.getResourceName(unsupportedZoneId)))
    val arrowParent = unsupportedZone
    val arrowId = telsanix.taxi.isq.R.id.arrow
    // arrow must be a BottomSheetArrow. The same id is looked up again under createdOrdersView,
    // and that result is stored separately as createdOrdersArrow.
    val arrow = ViewFinder.findChildViewById(unsupportedZone, arrowId) as BottomSheetArrow?
        ?: throw NullPointerException("Missing required view with ID: ".plus(arrowParent.resources.getResourceName(arrowId)))
    val changeAddressParent = unsupportedZone
    val changeAddressId = telsanix.taxi.isq.R.id.change_address
    // change_address is a MaterialButton inside the unsupported-zone panel. It is a separate view
    // from the confirm button of select_from_map.
    val changeAddress = ViewFinder.findChildViewById(unsupportedZone, changeAddressId) as MaterialButton?
        ?: throw NullPointerException("Missing required view with ID: ".plus(changeAddressParent.resources.getResourceName(changeAddressId)))
    val unsupportedZoneTitleParent = unsupportedZone
    val unsupportedZoneTitleId = telsanix.taxi.isq.R.id.title
    // The second lookup of the title id, made under unsupportedZone. It must also be a TextView.
    val unsupportedZoneTitle = ViewFinder.findChildViewById(unsupportedZone, unsupportedZoneTitleId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(unsupportedZoneTitleParent.resources.getResourceName(unsupportedZoneTitleId)))
    // The arguments follow id order: arrow, change_address, title. The panel root is cast to
    // LinearLayout, so changing its layout class requires the same change here.
    val unsupportedZoneBinding = UnsupportedZoneBinding(unsupportedZone as LinearLayout,
        arrow, changeAddress, unsupportedZoneTitle)
    val userLocationButtonParent = constraintLayoutGeneral
    val userLocationButtonId = telsanix.taxi.isq.R.id.user_location_button
    // user_location_button is the third FloatingActionButton passed into GeneralViewBinding.
    val userLocationButton = ViewFinder.findChildViewById(constraintLayoutGeneral, userLocationButtonId) as FloatingActionButton?
        ?: throw NullPointerException("Missing required view with ID: ".plus(userLocationButtonParent.resources.getResourceName(userLocationButtonId)))
    val whereToParent = constraintLayoutGeneral
    val whereToId = telsanix.taxi.isq.R.id.where_to
    // where_to is the fourth nested group. It is cast to ConstraintLayout when WhereToBinding is
    // built.
    val whereTo = ViewFinder.findChildViewById(constraintLayoutGeneral, whereToId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(whereToParent.resources.getResourceName(whereToId)))
    val whereToDividerParent = whereTo
    val whereToDividerId = telsanix.taxi.isq.R.id.divider
    // The divider id is looked up under whereTo. The result stays a plain View and is the first
    // argument of WhereToBinding.
    val whereToDivider = ViewFinder.findChildViewById(whereTo, whereToDividerId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(whereToDividerParent.resources.getResourceName(whereToDividerId)))
    val whereToArrowParent = whereTo
    val whereToArrowId = telsanix.taxi.isq.R.id.where_to_arrow
    // where_to_arrow is an AppCompatImageView. It is not the BottomSheetArrow class used for the
    // arrow id elsewhere.
    val whereToArrow = ViewFinder.findChildViewById(whereTo, whereToArrowId) as AppCompatImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(whereToArrowParent.resources.getResourceName(whereToArrowId)))
    val whereToBottomsheetBackgroundParent = whereTo
    val whereToBottomsheetBackgroundId = telsanix.taxi.isq.R.id.where_to_bottomsheet_background
    val whereToBottomsheetBackground = ViewFinder.findChildViewById(whereTo, whereToBottomsheetBackgroundId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(whereToBottomsheetBackgroundParent.resources.getResourceName(whereToBottomsheetBackgroundId)))
    val whereToContainerParent = whereTo
    val whereToContainerId = telsanix.taxi.isq.R.id.where_to_container
    // where_to_container stays an uncast View, the same as whereToDivider. Those two View
    // arguments of WhereToBinding can be swapped without a compile error.
    val whereToContainer = ViewFinder.findChildViewById(whereTo, whereToContainerId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(whereToContainerParent.resources.getResourceName(whereToContainerId)))
    val whereToTextParent = whereTo
    val whereToTextId = telsanix.taxi.isq.R.id.where_to_text
    // where_to_text is the only TextView in this group.
    val whereToText = ViewFinder.findChildViewById(whereTo, whereToTextId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(whereToTextParent.resources.getResourceName(whereToTextId)))
    // The arguments follow id order: divider, where_to_arrow, where_to_container, where_to_text.
    // This is the last nested binding placed inside GeneralViewBinding.
    val whereToBinding = WhereToBinding(whereTo as ConstraintLayout,
        whereToDivider, whereToArrow, whereToContainer, whereToText)
    val zoomButtonsCardViewParent = constraintLayoutGeneral
    val zoomButtonsCardViewId = telsanix.taxi.isq.R.id.zoom_buttons_card_view
    // zoom_buttons_card_view is cast to PlusMinusViewImpl. It is the last child searched for under
    // constraintLayoutGeneral.
    val zoomButtonsCardView = ViewFinder.findChildViewById(constraintLayoutGeneral, zoomButtonsCardViewId) as PlusMinusViewImpl?
        ?: throw NullPointerException("Missing required view with ID: ".plus(zoomButtonsCardViewParent.resources.getResourceName(zoomButtonsCardViewId)))
    // Built only after the bottom-sheet, select-from-map, unsupported-zone and where-to bindings
    // exist, because it takes them as arguments. All arguments follow alphabetical id order, from
    // bonuses_main_button to zoom_buttons_card_view. The constraint_layout_general cast happens
    // here, so a wrong root class fails only after every descendant has been found.
    val generalViewBinding = GeneralViewBinding(constraintLayoutGeneral as ConstraintLayout,
        bonusesMainButton, bottomsheetBottomBackground, chipRowFirstFixed, createOrder,
        embeddedDeliveryButton, firstPointView, bottomsheetContainer, generalViewChooseMapTypeButton,
        generalViewNotificationBadge, generalViewOpenNavigationViewButton, generalViewTopAlert,
        generalViewTopBanner, mapTypeCardViewLayout, selectFromMapBinding, unsupportedZoneBinding, userLocationButton,
        whereToBinding, zoomButtonsCardView)
    // Lookups return to rootView as the parent for the created-orders background, which stays a
    // plain View.
    val createdOrdersBackgroundParent = rootView
    val createdOrdersBackgroundId = telsanix.taxi.isq.R.id.created_orders_background
    val createdOrdersBackground = ViewFinder.findChildViewById(rootView, createdOrdersBackgroundId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(createdOrdersBackgroundParent.resources.getResourceName(createdOrdersBackgroundId)))
    val createdOrdersViewParent = rootView
    val createdOrdersViewId = telsanix.taxi.isq.R.id.created_orders_view
    // created_orders_view is looked up without a cast and serves as the parent for the next three
    // lookups. It is cast to FrameLayout only when CreatedOrdersBinding is built.
    val createdOrdersView = ViewFinder.findChildViewById(rootView, createdOrdersViewId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(createdOrdersViewParent.resources.getResourceName(createdOrdersViewId)))
    val createdOrdersArrowParent = createdOrdersView
    val createdOrdersArrowId = telsanix.taxi.isq.R.id.arrow
    // The second arrow lookup, made under createdOrdersView. Like the one under unsupportedZone,
    // it must be a BottomSheetArrow.
    val createdOrdersArrow = ViewFinder.findChildViewById(createdOrdersView, createdOrdersArrowId) as BottomSheetArrow?
        ?: throw NullPointerException("Missing required view with ID: ".plus(createdOrdersArrowParent.resources.getResourceName(createdOrdersArrowId)))
    val ordersCountIndicatorParent = createdOrdersView
    val ordersCountIndicatorId = telsanix.taxi.isq.R.id.orders_count_indicator
    // orders_count_indicator must be a ScrollingPagerIndicator from the tinkoff library. That
    // library provides a dot indicator that is usually attached to a pager.
    val ordersCountIndicator = ViewFinder.findChildViewById(createdOrdersView, ordersCountIndicatorId) as ScrollingPagerIndicator?
        ?: throw NullPointerException("Missing required view with ID: ".plus(ordersCountIndicatorParent.resources.getResourceName(ordersCountIndicatorId)))
    val ordersListParent = createdOrdersView
    val ordersListId = telsanix.taxi.isq.R.id.orders_list
    // orders_list must be a ViewPager2, not the older ViewPager class, or the cast throws.
    val ordersList = ViewFinder.findChildViewById(createdOrdersView, ordersListId) as ViewPager2?
        ?: throw NullPointerException("Missing required view with ID: ".plus(ordersListParent.resources.getResourceName(ordersListId)))
    // The arguments follow id order: arrow, orders_count_indicator, orders_list. The container
    // root is cast to FrameLayout.
    val createdOrdersBinding = CreatedOrdersBinding(createdOrdersView as FrameLayout,
        createdOrdersArrow, ordersCountIndicator, ordersList)
    val driverOfferedPricesParent = rootView
    val driverOfferedPricesId = telsanix.taxi.isq.R.id.driver_offered_prices
    // driver_offered_prices must be a RecyclerView, so any list adapter set on it later is a
    // RecyclerView adapter.
    val driverOfferedPrices = ViewFinder.findChildViewById(rootView, driverOfferedPricesId) as RecyclerView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(driverOfferedPricesParent.resources.getResourceName(driverOfferedPricesId)))
    val driverOfferedPricesBackgroundParent = rootView
    val driverOfferedPricesBackgroundId = telsanix.taxi.isq.R.id.driver_offered_prices_background
    // Its background is kept as a plain View in MainFragmentBinding.
    val driverOfferedPricesBackground = ViewFinder.findChildViewById(rootView, driverOfferedPricesBackgroundId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(driverOfferedPricesBackgroundParent.resources.getResourceName(driverOfferedPricesBackgroundId)))
    val forHybridTooltipContainerParent = rootView
    val forHybridTooltipContainerId = telsanix.taxi.isq.R.id.for_hybrid_tooltip_container
    // for_hybrid_tooltip_container is cast to FrameLayout, a concrete layout class rather than a
    // generic ViewGroup.
    val forHybridTooltipContainer = ViewFinder.findChildViewById(rootView, forHybridTooltipContainerId) as FrameLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(forHybridTooltipContainerParent.resources.getResourceName(forHybridTooltipContainerId)))
    val generalViewNavigationViewLayoutRootParent = rootView
    val generalViewNavigationViewLayoutRootId = telsanix.taxi.isq.R.id.general_view_navigation_view_layout_root
    // The navigation layout root is looked up uncast because it is the parent for the long run of
    // drawer lookups that follow. It is cast to LinearLayout when NavigationLayoutBinding is
    // built.
    val generalViewNavigationViewLayoutRoot = ViewFinder.findChildViewById(rootView, generalViewNavigationViewLayoutRootId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalViewNavigationViewLayoutRootParent.resources.getResourceName(generalViewNavigationViewLayoutRootId)))
    val generalNavigationAboutAppContainerParent = generalViewNavigationViewLayoutRoot
    val generalNavigationAboutAppContainerId = telsanix.taxi.isq.R.id.general_navigation_about_app_container
    // Drawer entries start here. Containers are cast to LinearLayout or FrameLayout, and each must
    // keep exactly the layout class written in its cast.
    val generalNavigationAboutAppContainer = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationAboutAppContainerId) as LinearLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationAboutAppContainerParent.resources.getResourceName(generalNavigationAboutAppContainerId)))
    val generalNavigationAboutAppDividerParent = generalViewNavigationViewLayoutRoot
    val generalNavigationAboutAppDividerId = telsanix.taxi.isq.R.id.general_navigation_about_app_divider
    val generalNavigationAboutAppDivider = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationAboutAppDividerId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationAboutAppDividerParent.resources.getResourceName(generalNavigationAboutAppDividerId)))
    val generalNavigationAboutAppTitleParent = generalViewNavigationViewLayoutRoot
    val generalNavigationAboutAppTitleId = telsanix.taxi.isq.R.id.general_navigation_about_app_title
    // The about-app title and version are both TextView, as are most drawer entries. Their
    // argument positions, not their classes, decide which view each field of
    // NavigationLayoutBinding receives.
    val generalNavigationAboutAppTitle = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationAboutAppTitleId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationAboutAppTitleParent.resources.getResourceName(generalNavigationAboutAppTitleId)))
    val generalNavigationAboutAppVersionParent = generalViewNavigationViewLayoutRoot
    val generalNavigationAboutAppVersionId = telsanix.taxi.isq.R.id.general_navigation_about_app_version
    val generalNavigationAboutAppVersion = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationAboutAppVersionId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationAboutAppVersionParent.resources.getResourceName(generalNavigationAboutAppVersionId)))
    val generalNavigationChangeServiceContainerParent = generalViewNavigationViewLayoutRoot
    val generalNavigationChangeServiceContainerId = telsanix.taxi.isq.R.id.general_navigation_change_service_container
    // general_navigation_change_service_container is a LinearLayout, like the about-app container.
    val generalNavigationChangeServiceContainer = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationChangeServiceContainerId) as LinearLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationChangeServiceContainerParent.resources.getResourceName(generalNavigationChangeServiceContainerId)))
    val generalNavigationChangeServiceServiceNameParent = generalViewNavigationViewLayoutRoot
    val generalNavigationChangeServiceServiceNameId = telsanix.taxi.isq.R.id.general_navigation_change_service_service_name
    // The service name and the change-service title on the next lookup are TextViews under the
    // same navigation root.
    val generalNavigationChangeServiceServiceName = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationChangeServiceServiceNameId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationChangeServiceServiceNameParent.resources.getResourceName(generalNavigationChangeServiceServiceNameId)))
    val generalNavigationChangeServiceTitleParent = generalViewNavigationViewLayoutRoot
    val generalNavigationChangeServiceTitleId = telsanix.taxi.isq.R.id.general_navigation_change_service_title
    val generalNavigationChangeServiceTitle = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationChangeServiceTitleId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationChangeServiceTitleParent.resources.getResourceName(generalNavigationChangeServiceTitleId)))
    val generalNavigationDriverManagementParent = generalViewNavigationViewLayoutRoot
    val generalNavigationDriverManagementId = telsanix.taxi.isq.R.id.general_navigation_driver_management
    // Driver management, favorite addresses, developer tools and help are each cast to TextView.
    // None of these menu entries is a container.
    val generalNavigationDriverManagement = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationDriverManagementId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationDriverManagementParent.resources.getResourceName(generalNavigationDriverManagementId)))
    val generalNavigationFavoriteAddressesParent = generalViewNavigationViewLayoutRoot
    val generalNavigationFavoriteAddressesId = telsanix.taxi.isq.R.id.general_navigation_favorite_addresses
    val generalNavigationFavoriteAddresses = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationFavoriteAddressesId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationFavoriteAddressesParent.resources.getResourceName(generalNavigationFavoriteAddressesId)))
    val generalNavigationForDevelopersParent = generalViewNavigationViewLayoutRoot
    val generalNavigationForDevelopersId = telsanix.taxi.isq.R.id.general_navigation_for_developers
    val generalNavigationForDevelopers = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationForDevelopersId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationForDevelopersParent.resources.getResourceName(generalNavigationForDevelopersId)))
    val generalNavigationHelpParent = generalViewNavigationViewLayoutRoot
    val generalNavigationHelpId = telsanix.taxi.isq.R.id.general_navigation_help
    val generalNavigationHelp = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationHelpId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationHelpParent.resources.getResourceName(generalNavigationHelpId)))
    val generalNavigationNewsBadgeParent = generalViewNavigationViewLayoutRoot
    val generalNavigationNewsBadgeId = telsanix.taxi.isq.R.id.general_navigation_news_badge
    // The news badge is a TextView, like the promo-actions badge and settings badge further down.
    val generalNavigationNewsBadge = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationNewsBadgeId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationNewsBadgeParent.resources.getResourceName(generalNavigationNewsBadgeId)))
    val generalNavigationNewsContainerParent = generalViewNavigationViewLayoutRoot
    val generalNavigationNewsContainerId = telsanix.taxi.isq.R.id.general_navigation_news_container
    // general_navigation_news_container is a FrameLayout, unlike the LinearLayout containers
    // above.
    val generalNavigationNewsContainer = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationNewsContainerId) as FrameLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationNewsContainerParent.resources.getResourceName(generalNavigationNewsContainerId)))
    val generalNavigationNewsTitleParent = generalViewNavigationViewLayoutRoot
    val generalNavigationNewsTitleId = telsanix.taxi.isq.R.id.general_navigation_news_title
    val generalNavigationNewsTitle = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationNewsTitleId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationNewsTitleParent.resources.getResourceName(generalNavigationNewsTitleId)))
    val generalNavigationOrderHistoryParent = generalViewNavigationViewLayoutRoot
    val generalNavigationOrderHistoryId = telsanix.taxi.isq.R.id.general_navigation_order_history
    val generalNavigationOrderHistory = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationOrderHistoryId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationOrderHistoryParent.resources.getResourceName(generalNavigationOrderHistoryId)))
    val generalNavigationPaymentsParent = generalViewNavigationViewLayoutRoot
    val generalNavigationPaymentsId = telsanix.taxi.isq.R.id.general_navigation_payments
    // general_navigation_payments is cast to FrameLayout, although its id has no container suffix.
    // Its icon, selected text and title are still searched for from the navigation root, not from
    // this FrameLayout.
    val generalNavigationPayments = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationPaymentsId) as FrameLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationPaymentsParent.resources.getResourceName(generalNavigationPaymentsId)))
    val generalNavigationPaymentsIconParent = generalViewNavigationViewLayoutRoot
    val generalNavigationPaymentsIconId = telsanix.taxi.isq.R.id.general_navigation_payments_icon
    // The payments icon is an AppCompatImageView. It is the only image among the drawer entries.
    val generalNavigationPaymentsIcon = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationPaymentsIconId) as AppCompatImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationPaymentsIconParent.resources.getResourceName(generalNavigationPaymentsIconId)))
    val generalNavigationPaymentsSelectedParent = generalViewNavigationViewLayoutRoot
    val generalNavigationPaymentsSelectedId = telsanix.taxi.isq.R.id.general_navigation_payments_selected
    val generalNavigationPaymentsSelected = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationPaymentsSelectedId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationPaymentsSelectedParent.resources.getResourceName(generalNavigationPaymentsSelectedId)))
    val generalNavigationPaymentsTitleParent = generalViewNavigationViewLayoutRoot
    val generalNavigationPaymentsTitleId = telsanix.taxi.isq.R.id.general_navigation_payments_title
    val generalNavigationPaymentsTitle = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationPaymentsTitleId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationPaymentsTitleParent.resources.getResourceName(generalNavigationPaymentsTitleId)))
    val generalNavigationPromoActionsBadgeParent = generalViewNavigationViewLayoutRoot
    val generalNavigationPromoActionsBadgeId = telsanix.taxi.isq.R.id.general_navigation_promo_actions_badge
    val generalNavigationPromoActionsBadge = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationPromoActionsBadgeId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationPromoActionsBadgeParent.resources.getResourceName(generalNavigationPromoActionsBadgeId)))
    val generalNavigationPromoActionsContainerParent = generalViewNavigationViewLayoutRoot
    val generalNavigationPromoActionsContainerId = telsanix.taxi.isq.R.id.general_navigation_promo_actions_container
    val generalNavigationPromoActionsContainer = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationPromoActionsContainerId) as FrameLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationPromoActionsContainerParent.resources.getResourceName(generalNavigationPromoActionsContainerId)))
    val generalNavigationPromoActionsProgressParent = generalViewNavigationViewLayoutRoot
    val generalNavigationPromoActionsProgressId = telsanix.taxi.isq.R.id.general_navigation_promo_actions_progress
    // general_navigation_promo_actions_progress must be a ProgressBar. It is the only progress
    // widget inside the drawer layout.
    val generalNavigationPromoActionsProgress = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationPromoActionsProgressId) as ProgressBar?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationPromoActionsProgressParent.resources.getResourceName(generalNavigationPromoActionsProgressId)))
    val generalNavigationPromoActionsTitleParent = generalViewNavigationViewLayoutRoot
    val generalNavigationPromoActionsTitleId = telsanix.taxi.isq.R.id.general_navigation_promo_actions_title
    val generalNavigationPromoActionsTitle = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationPromoActionsTitleId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationPromoActionsTitleParent.resources.getResourceName(generalNavigationPromoActionsTitleId)))
    val generalNavigationScrollBodyParent = generalViewNavigationViewLayoutRoot
    val generalNavigationScrollBodyId = telsanix.taxi.isq.R.id.general_navigation_scroll_body
    val generalNavigationScrollBody = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationScrollBodyId) as ScrollView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationScrollBodyParent.resources.getResourceName(generalNavigationScrollBodyId)))
    val generalNavigationSettingsBadgeParent = generalViewNavigationViewLayoutRoot
    val generalNavigationSettingsBadgeId = telsanix.taxi.isq.R.id.general_navigation_settings_badge
    val generalNavigationSettingsBadge = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationSettingsBadgeId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationSettingsBadgeParent.resources.getResourceName(generalNavigationSettingsBadgeId)))
    val generalNavigationSettingsTitleParent = generalViewNavigationViewLayoutRoot
    val generalNavigationSettingsTitleId = telsanix.taxi.isq.R.id.general_navigation_settings_title
    val generalNavigationSettingsTitle = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationSettingsTitleId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationSettingsTitleParent.resources.getResourceName(generalNavigationSettingsTitleId)))
    val generalNavigationTitleContainerParent = generalViewNavigationViewLayoutRoot
    val generalNavigationTitleContainerId = telsanix.taxi.isq.R.id.general_navigation_title_container
    // general_navigation_title_container is a FrameLayout holding the header entries that follow.
    val generalNavigationTitleContainer = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationTitleContainerId) as FrameLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationTitleContainerParent.resources.getResourceName(generalNavigationTitleContainerId)))
    val generalNavigationTitleDividerParent = generalViewNavigationViewLayoutRoot
    val generalNavigationTitleDividerId = telsanix.taxi.isq.R.id.general_navigation_title_divider
    val generalNavigationTitleDivider = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationTitleDividerId)
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationTitleDividerParent.resources.getResourceName(generalNavigationTitleDividerId)))
    val generalNavigationTitleEmailParent = generalViewNavigationViewLayoutRoot
    val generalNavigationTitleEmailId = telsanix.taxi.isq.R.id.general_navigation_title_email
    // Email, phone and username are three TextViews in a row, and a swap among them in
    // NavigationLayoutBinding would compile.
    val generalNavigationTitleEmail = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationTitleEmailId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationTitleEmailParent.resources.getResourceName(generalNavigationTitleEmailId)))
    val generalNavigationTitlePhoneParent = generalViewNavigationViewLayoutRoot
    val generalNavigationTitlePhoneId = telsanix.taxi.isq.R.id.general_navigation_title_phone
    val generalNavigationTitlePhone = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationTitlePhoneId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationTitlePhoneParent.resources.getResourceName(generalNavigationTitlePhoneId)))
    val generalNavigationTitleUsernameParent = generalViewNavigationViewLayoutRoot
    val generalNavigationTitleUsernameId = telsanix.taxi.isq.R.id.general_navigation_title_username
    val generalNavigationTitleUsername = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationTitleUsernameId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationTitleUsernameParent.resources.getResourceName(generalNavigationTitleUsernameId)))
    val generalNavigationTravelGuideParent = generalViewNavigationViewLayoutRoot
    val generalNavigationTravelGuideId = telsanix.taxi.isq.R.id.general_navigation_travel_guide
    // The travel guide and who-invited-you entries are the last drawer TextViews. The
    // who-invited-you lookup is the final lookup under the navigation root.
    val generalNavigationTravelGuide = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationTravelGuideId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationTravelGuideParent.resources.getResourceName(generalNavigationTravelGuideId)))
    val generalNavigationWhoInvitedYouParent = generalViewNavigationViewLayoutRoot
    val generalNavigationWhoInvitedYouId = telsanix.taxi.isq.R.id.general_navigation_who_invited_you
    val generalNavigationWhoInvitedYou = ViewFinder.findChildViewById(generalViewNavigationViewLayoutRoot, generalNavigationWhoInvitedYouId) as TextView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(generalNavigationWhoInvitedYouParent.resources.getResourceName(generalNavigationWhoInvitedYouId)))
    // The arguments follow alphabetical id order, from general_navigation_about_app_container to
    // general_navigation_who_invited_you. Most of them are TextViews, so any reordering of the
    // constructor parameters must be matched here by hand. The root is cast to LinearLayout only
    // after all its entries are found.
    val navigationLayoutBinding = NavigationLayoutBinding(generalViewNavigationViewLayoutRoot as LinearLayout,
        generalNavigationAboutAppContainer, generalNavigationAboutAppTitle,
        generalNavigationAboutAppVersion, generalNavigationChangeServiceContainer,
        generalNavigationChangeServiceServiceName, generalNavigationChangeServiceTitle,
        generalNavigationDriverManagement, generalNavigationFavoriteAddresses,
        generalNavigationForDevelopers, generalNavigationHelp, generalNavigationNewsBadge,
        generalNavigationNewsContainer, generalNavigationNewsTitle, generalNavigationOrderHistory,
        generalNavigationPayments, generalNavigationPaymentsIcon, generalNavigationPaymentsSelected,
        generalNavigationPaymentsTitle, generalNavigationPromoActionsBadge,
        generalNavigationPromoActionsContainer, generalNavigationPromoActionsProgress,
        generalNavigationPromoActionsTitle, generalNavigationSettingsBadge, generalNavigationSettingsTitle,
        generalNavigationTitleContainer, generalNavigationTitleEmail,
        generalNavigationTitlePhone, generalNavigationTitleUsername, generalNavigationTravelGuide,
        generalNavigationWhoInvitedYou)
    val globalProgressBarParent = rootView
    val globalProgressBarId = telsanix.taxi.isq.R.id.global_progress_bar
    // global_progress_bar is cast to the project's CardViewProgress rather than to ProgressBar.
    // The class the layout uses here must be CardViewProgress.
    val globalProgressBar = ViewFinder.findChildViewById(rootView, globalProgressBarId) as CardViewProgress?
        ?: throw NullPointerException("Missing required view with ID: ".plus(globalProgressBarParent.resources.getResourceName(globalProgressBarId)))
    val loaderBackgroundParent = rootView
    val loaderBackgroundId = telsanix.taxi.isq.R.id.loader_background
    // The loader background and the logo on the next lookup are both AppCompatImageView, again
    // found directly under rootView.
    val loaderBackground = ViewFinder.findChildViewById(rootView, loaderBackgroundId) as AppCompatImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(loaderBackgroundParent.resources.getResourceName(loaderBackgroundId)))
    val logoImageParent = rootView
    val logoImageId = telsanix.taxi.isq.R.id.logo_image
    val logoImage = ViewFinder.findChildViewById(rootView, logoImageId) as AppCompatImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(logoImageParent.resources.getResourceName(logoImageId)))
    val mainCoordinatorParent = rootView
    val mainCoordinatorId = telsanix.taxi.isq.R.id.main_coordinator
    val mainCoordinator = ViewFinder.findChildViewById(rootView, mainCoordinatorId) as CoordinatorLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(mainCoordinatorParent.resources.getResourceName(mainCoordinatorId)))
    val mapViewContainerParent = rootView
    val mapViewContainerId = telsanix.taxi.isq.R.id.map_view_container
    val mapViewContainer = ViewFinder.findChildViewById(rootView, mapViewContainerId) as FragmentContainerView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(mapViewContainerParent.resources.getResourceName(mapViewContainerId)))
    val navigationDrawerParent = rootView
    val navigationDrawerId = telsanix.taxi.isq.R.id.navigation_drawer
    // navigation_drawer must be a DrawerLayout from androidx.
    val navigationDrawer = ViewFinder.findChildViewById(rootView, navigationDrawerId) as DrawerLayout?
        ?: throw NullPointerException("Missing required view with ID: ".plus(navigationDrawerParent.resources.getResourceName(navigationDrawerId)))
    val navigationViewParent = rootView
    val navigationViewId = telsanix.taxi.isq.R.id.navigation_view
    // navigation_view must be a material NavigationView. It is stored in MainFragmentBinding next
    // to the drawer.
    val navigationView = ViewFinder.findChildViewById(rootView, navigationViewId) as NavigationView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(navigationViewParent.resources.getResourceName(navigationViewId)))
    val topGradientParent = rootView
    val topGradientId = telsanix.taxi.isq.R.id.top_gradient
    // top_gradient is an AppCompatImageView and the last view looked up.
    val topGradient = ViewFinder.findChildViewById(rootView, topGradientId) as AppCompatImageView?
        ?: throw NullPointerException("Missing required view with ID: ".plus(topGradientParent.resources.getResourceName(topGradientId)))
    // rootView is cast to FrameLayout only here, after every lookup has succeeded, so a different
    // root class fails last. The arguments follow alphabetical id order: the chupa_chups views,
    // then constraint_layout_general as generalViewBinding, then created_orders_background, and so
    // on through top_gradient.
    val mainFragmentBinding = MainFragmentBinding(rootView as FrameLayout,
        chupaChups, chupaChupsBrick, chupaChupsDriverArriveText, chupaChupsProgress,
        generalViewBinding, createdOrdersBackground, createdOrdersBinding, driverOfferedPrices,
        driverOfferedPricesBackground, forHybridTooltipContainer,
        navigationLayoutBinding, globalProgressBar, loaderBackground,
        logoImage, navigationDrawer, navigationView, topGradient)
    // Nothing is cached. Each invocation hands the caller a new binding, and any failure before
    // this point throws without returning a partial binding.
    return mainFragmentBinding
  }
}
