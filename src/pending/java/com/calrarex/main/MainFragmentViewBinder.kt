/*
 * Turns a fragment's inflated view tree into a MainFragmentBinding by looking up each required
 * view by resource ID and casting it to its expected widget type. The lookups run in a fixed
 * order. First come a few root-level views, then the general layout subtree with its nested bottom
 * sheet, select-from-map, unsupported-zone and where-to groups, then the created-orders group, the
 * navigation layout, and finally the remaining root views. Each nested group becomes its own
 * binding object once all of its children are found, and that object is passed into the parent
 * binding's constructor. The binder holds no fields, so every call repeats all lookups and returns
 * a new binding.
 */
package com.calrarex.main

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
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.calrarex.main.car_classes_view.impl.NewCarClassesView
import com.calrarex.main.chip_row.FirstPositionFixedChipRow
import com.calrarex.main.main.view.map_type_selector.MapTypeSelectorViewImpl
import com.calrarex.main.main.view.points_view.current_points_view.CurrentPointsViewImpl
import com.calrarex.main.main.view.points_view.first_point_view.FirstPointViewImpl
import com.calrarex.main.main.view.top_alert.TopAlertViewImpl
import com.calrarex.telsanix_client_core.widgets.BottomSheetArrow
import com.calrarex.telsanix_client_core.widgets.CardViewProgress
import com.calrarex.telsanix_client_core.widgets.ChupaChupsView
import com.calrarex.telsanix_client_core.widgets.PlusMinusViewImpl
import com.calrarex.telsanix_client_core.widgets.ShimmerMaterialButton
import com.romainpiel.shimmer.ShimmerTextView
import kotlin.jvm.internal.Lambda
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import telsanix.taxi.isq.R
import unnamed.ChildViews
import unnamed.CreatedOrdersBinding
import unnamed.GeneralBottomsheetBinding
import unnamed.GeneralLayoutBinding
import unnamed.MainFragmentBinding
import unnamed.NavigationLayoutBinding
import unnamed.SelectFromMapBinding
import unnamed.UnsupportedZoneBinding
import unnamed.WhereToBinding

/**
 * Binds the main fragment's view hierarchy; throws on the first required view that is missing.
 */
class MainFragmentViewBinder : Lambda<MainFragmentBinding>(1), (Fragment) -> MainFragmentBinding {

    /**
     * Builds the binding from the fragment's current view. Every lookup is followed at once by a
     * null check that throws NullPointerException naming the missing ID. A single absent view
     * therefore aborts the whole call, and no partly filled binding is ever returned; views found
     * before the failure are simply dropped. Each child is searched under its own group's
     * container rather than under the root. A group binding is built only after every one of its
     * children has passed its check.
     */
    override fun invoke(fragment: Fragment): MainFragmentBinding {
        // requireView throws IllegalStateException while the fragment has no view. This binder can
        // therefore only run between the fragment creating its view and destroying it. The
        // returned root is the search parent for every root-level lookup below and is narrowed to
        // FrameLayout only in the final return.
        val root = fragment.requireView()
        // Casting to a nullable type lets a missing view reach the next line's null check as null
        // instead of failing here. A view that exists but has an unrelated class still throws
        // ClassCastException at this cast, before any null check runs.
        val chupaChups = ChildViews.findChildViewById(root, R.id.chupa_chups) as ChupaChupsView?
        if (chupaChups == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.chupa_chups))
        // The remaining root-level chupa_chups views are taken as separate fields. They are not
        // grouped into a nested binding and are passed directly to MainFragmentBinding in the
        // return.
        val chupaChupsBrick = ChildViews.findChildViewById(root, R.id.chupa_chups_brick) as AppCompatImageView?
        if (chupaChupsBrick == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.chupa_chups_brick))
        val chupaChupsDriverArriveText = ChildViews.findChildViewById(root, R.id.chupa_chups_driver_arrive_text) as TextView?
        if (chupaChupsDriverArriveText == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.chupa_chups_driver_arrive_text))
        val chupaChupsProgress = ChildViews.findChildViewById(root, R.id.chupa_chups_progress) as ImageView?
        if (chupaChupsProgress == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.chupa_chups_progress))
        // The general layout is fetched as a plain View because at this point it only serves as
        // the search parent for its children. It is narrowed to ConstraintLayout when
        // GeneralLayoutBinding is built. A container of another class therefore shows up as
        // ClassCastException only after all of its children have been found.
        val generalLayout = ChildViews.findChildViewById(root, R.id.constraint_layout_general) as View?
        if (generalLayout == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.constraint_layout_general))
        // From here until GeneralLayoutBinding is built, lookups use generalLayout as parent, and
        // error messages take their resources from it. For example, if bonuses_main_button is
        // absent, the message is "Missing required view with ID: " followed by getResourceName's
        // package:type/entry form, ending in id/bonuses_main_button.
        val bonusesMainButton = ChildViews.findChildViewById(generalLayout, R.id.bonuses_main_button) as AppCompatTextView?
        if (bonusesMainButton == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.bonuses_main_button))
        val bottomsheetBottomBackground = ChildViews.findChildViewById(generalLayout, R.id.bottomsheet_bottom_background) as View?
        if (bottomsheetBottomBackground == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.bottomsheet_bottom_background))
        // Custom widgets such as this chip row are cast straight to their own class. The layout
        // must declare exactly this class or a subclass, or the cast fails.
        val chipRowFirstFixed = ChildViews.findChildViewById(generalLayout, R.id.chip_row_first_fixed) as FirstPositionFixedChipRow?
        if (chipRowFirstFixed == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.chip_row_first_fixed))
        val createOrder = ChildViews.findChildViewById(generalLayout, R.id.create_order) as ShimmerMaterialButton?
        if (createOrder == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.create_order))
        val embeddedDeliveryButton = ChildViews.findChildViewById(generalLayout, R.id.embedded_delivery_button) as AppCompatTextView?
        if (embeddedDeliveryButton == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.embedded_delivery_button))
        val firstPointView = ChildViews.findChildViewById(generalLayout, R.id.first_point_view) as FirstPointViewImpl?
        if (firstPointView == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.first_point_view))
        // The nested bottom sheet group starts here. All five of its children are found under this
        // container before lookups of the general layout's other children resume.
        val bottomsheetRootContainer = ChildViews.findChildViewById(generalLayout, R.id.general_bottomsheet_root_container) as View?
        if (bottomsheetRootContainer == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.general_bottomsheet_root_container))
        val carClasses = ChildViews.findChildViewById(bottomsheetRootContainer, R.id.car_classes) as NewCarClassesView?
        if (carClasses == null) throw NullPointerException("Missing required view with ID: " + bottomsheetRootContainer.resources.getResourceName(R.id.car_classes))
        val cardViewWithAddress = ChildViews.findChildViewById(bottomsheetRootContainer, R.id.card_view_with_address) as CurrentPointsViewImpl?
        if (cardViewWithAddress == null) throw NullPointerException("Missing required view with ID: " + bottomsheetRootContainer.resources.getResourceName(R.id.card_view_with_address))
        // R.id.divider occurs in three groups: the bottom sheet, select-from-map and where-to.
        // Each divider is therefore looked up under its own group container. Searching from root
        // or generalLayout could return a different group's divider.
        val bottomsheetDivider = ChildViews.findChildViewById(bottomsheetRootContainer, R.id.divider) as View?
        if (bottomsheetDivider == null) throw NullPointerException("Missing required view with ID: " + bottomsheetRootContainer.resources.getResourceName(R.id.divider))
        val orderWishes = ChildViews.findChildViewById(bottomsheetRootContainer, R.id.order_wishes) as AppCompatTextView?
        if (orderWishes == null) throw NullPointerException("Missing required view with ID: " + bottomsheetRootContainer.resources.getResourceName(R.id.order_wishes))
        // This payments view uses R.id.payments inside the bottom sheet. It is a separate ID and a
        // separate view from the navigation drawer's general_navigation_payments FrameLayout found
        // later.
        val payments = ChildViews.findChildViewById(bottomsheetRootContainer, R.id.payments) as AppCompatTextView?
        if (payments == null) throw NullPointerException("Missing required view with ID: " + bottomsheetRootContainer.resources.getResourceName(R.id.payments))
        // Arguments are positional, so their order must match GeneralBottomsheetBinding's
        // constructor parameters. Swapping two views of the same type would compile but wire them
        // wrongly. The non-null cast to ConstraintLayout throws ClassCastException if the
        // container is another layout class. The result is held until generalBinding is assembled.
        val bottomsheetBinding = GeneralBottomsheetBinding(bottomsheetRootContainer as ConstraintLayout, carClasses, cardViewWithAddress, bottomsheetDivider, orderWishes, payments)
        // Lookups return to direct children of the general layout now that the bottom sheet group
        // is complete.
        val chooseMapTypeButton = ChildViews.findChildViewById(generalLayout, R.id.general_view_choose_map_type_button) as FloatingActionButton?
        if (chooseMapTypeButton == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.general_view_choose_map_type_button))
        val notificationBadge = ChildViews.findChildViewById(generalLayout, R.id.general_view_notification_badge) as TextView?
        if (notificationBadge == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.general_view_notification_badge))
        val openNavigationViewButton = ChildViews.findChildViewById(generalLayout, R.id.general_view_open_navigation_view_button) as FloatingActionButton?
        if (openNavigationViewButton == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.general_view_open_navigation_view_button))
        val topAlert = ChildViews.findChildViewById(generalLayout, R.id.general_view_top_alert) as TopAlertViewImpl?
        if (topAlert == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.general_view_top_alert))
        // The top banner is kept as a plain View. Its icon and title are searched under
        // generalLayout rather than under topBanner, so they are found wherever they sit in the
        // general layout and are not required to be the banner's descendants.
        val topBanner = ChildViews.findChildViewById(generalLayout, R.id.general_view_top_banner) as View?
        if (topBanner == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.general_view_top_banner))
        val topBannerIcon = ChildViews.findChildViewById(generalLayout, R.id.general_view_top_banner_icon) as AppCompatImageView?
        if (topBannerIcon == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.general_view_top_banner_icon))
        val topBannerTitle = ChildViews.findChildViewById(generalLayout, R.id.general_view_top_banner_title) as AppCompatTextView?
        if (topBannerTitle == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.general_view_top_banner_title))
        // This selector is typed by its implementation class at lookup time, so no later cast is
        // needed when it is passed to GeneralLayoutBinding.
        val mapTypeSelector = ChildViews.findChildViewById(generalLayout, R.id.map_type_card_view_layout) as MapTypeSelectorViewImpl?
        if (mapTypeSelector == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.map_type_card_view_layout))
        // The select-from-map group is fetched as a plain View because it is used as a search
        // parent first. It is narrowed to ConstraintLayout only when SelectFromMapBinding is
        // built.
        val selectFromMap = ChildViews.findChildViewById(generalLayout, R.id.select_from_map) as View?
        if (selectFromMap == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.select_from_map))
        val addressDesc = ChildViews.findChildViewById(selectFromMap, R.id.address_desc) as TextView?
        if (addressDesc == null) throw NullPointerException("Missing required view with ID: " + selectFromMap.resources.getResourceName(R.id.address_desc))
        // The address text must be a ShimmerTextView, not just any TextView. A plain TextView
        // under this ID would fail the cast even though the address_desc lookup above accepts one.
        val addressText = ChildViews.findChildViewById(selectFromMap, R.id.address_text) as ShimmerTextView?
        if (addressText == null) throw NullPointerException("Missing required view with ID: " + selectFromMap.resources.getResourceName(R.id.address_text))
        val confirm = ChildViews.findChildViewById(selectFromMap, R.id.confirm) as MaterialButton?
        if (confirm == null) throw NullPointerException("Missing required view with ID: " + selectFromMap.resources.getResourceName(R.id.confirm))
        // This is the second lookup of R.id.divider. It is scoped to selectFromMap so that it
        // cannot resolve to the bottom sheet's divider found earlier.
        val selectFromMapDivider = ChildViews.findChildViewById(selectFromMap, R.id.divider) as View?
        if (selectFromMapDivider == null) throw NullPointerException("Missing required view with ID: " + selectFromMap.resources.getResourceName(R.id.divider))
        val ring = ChildViews.findChildViewById(selectFromMap, R.id.ring) as AppCompatImageView?
        if (ring == null) throw NullPointerException("Missing required view with ID: " + selectFromMap.resources.getResourceName(R.id.ring))
        // R.id.title is also used inside the unsupported-zone group. Scoping each lookup to its
        // own container keeps the two titles apart.
        val selectFromMapTitle = ChildViews.findChildViewById(selectFromMap, R.id.title) as TextView?
        if (selectFromMapTitle == null) throw NullPointerException("Missing required view with ID: " + selectFromMap.resources.getResourceName(R.id.title))
        // Built as soon as its six children pass, in the constructor's positional order. The
        // container cast to ConstraintLayout throws if the group uses another layout class.
        val selectFromMapBinding = SelectFromMapBinding(selectFromMap as ConstraintLayout, addressDesc, addressText, confirm, selectFromMapDivider, ring, selectFromMapTitle)
        // The unsupported-zone group is a direct child of the general layout. Unlike the other
        // nested groups, its container is later cast to LinearLayout.
        val unsupportedZone = ChildViews.findChildViewById(generalLayout, R.id.unsupported_zone) as View?
        if (unsupportedZone == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.unsupported_zone))
        // R.id.arrow is shared with the created-orders group. The lookup is scoped to
        // unsupportedZone so that each BottomSheetArrow binds to its own group.
        val unsupportedZoneArrow = ChildViews.findChildViewById(unsupportedZone, R.id.arrow) as BottomSheetArrow?
        if (unsupportedZoneArrow == null) throw NullPointerException("Missing required view with ID: " + unsupportedZone.resources.getResourceName(R.id.arrow))
        val changeAddress = ChildViews.findChildViewById(unsupportedZone, R.id.change_address) as MaterialButton?
        if (changeAddress == null) throw NullPointerException("Missing required view with ID: " + unsupportedZone.resources.getResourceName(R.id.change_address))
        val unsupportedZoneTitle = ChildViews.findChildViewById(unsupportedZone, R.id.title) as TextView?
        if (unsupportedZoneTitle == null) throw NullPointerException("Missing required view with ID: " + unsupportedZone.resources.getResourceName(R.id.title))
        // The container cast is to LinearLayout, not ConstraintLayout. Changing this group's root
        // layout class means changing this cast as well as UnsupportedZoneBinding's parameter
        // type.
        val unsupportedZoneBinding = UnsupportedZoneBinding(unsupportedZone as LinearLayout, unsupportedZoneArrow, changeAddress, unsupportedZoneTitle)
        val userLocationButton = ChildViews.findChildViewById(generalLayout, R.id.user_location_button) as FloatingActionButton?
        if (userLocationButton == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.user_location_button))
        // The where-to group is searched next, again by its own container, and holds the third
        // divider lookup.
        val whereTo = ChildViews.findChildViewById(generalLayout, R.id.where_to) as View?
        if (whereTo == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.where_to))
        val whereToDivider = ChildViews.findChildViewById(whereTo, R.id.divider) as View?
        if (whereToDivider == null) throw NullPointerException("Missing required view with ID: " + whereTo.resources.getResourceName(R.id.divider))
        // Worked case: if where_to_arrow is missing, the check on the next line throws. The
        // bottomsheetBinding, selectFromMapBinding and unsupportedZoneBinding already created are
        // discarded, and generalBinding is never built.
        val whereToArrow = ChildViews.findChildViewById(whereTo, R.id.where_to_arrow) as AppCompatImageView?
        if (whereToArrow == null) throw NullPointerException("Missing required view with ID: " + whereTo.resources.getResourceName(R.id.where_to_arrow))
        val whereToBottomsheetBackground = ChildViews.findChildViewById(whereTo, R.id.where_to_bottomsheet_background) as View?
        if (whereToBottomsheetBackground == null) throw NullPointerException("Missing required view with ID: " + whereTo.resources.getResourceName(R.id.where_to_bottomsheet_background))
        // The where-to container and bottom-sheet background are plain Views. Their concrete
        // classes are not checked, so any view type under these IDs passes.
        val whereToContainer = ChildViews.findChildViewById(whereTo, R.id.where_to_container) as View?
        if (whereToContainer == null) throw NullPointerException("Missing required view with ID: " + whereTo.resources.getResourceName(R.id.where_to_container))
        val whereToText = ChildViews.findChildViewById(whereTo, R.id.where_to_text) as TextView?
        if (whereToText == null) throw NullPointerException("Missing required view with ID: " + whereTo.resources.getResourceName(R.id.where_to_text))
        // The group binding is assembled in positional order. Its container must be a
        // ConstraintLayout or the cast throws here.
        val whereToBinding = WhereToBinding(whereTo as ConstraintLayout, whereToDivider, whereToArrow, whereToBottomsheetBackground, whereToContainer, whereToText)
        // This is the last direct child of the general layout. After it passes, every input to
        // GeneralLayoutBinding exists.
        val zoomButtons = ChildViews.findChildViewById(generalLayout, R.id.zoom_buttons_card_view) as PlusMinusViewImpl?
        if (zoomButtons == null) throw NullPointerException("Missing required view with ID: " + generalLayout.resources.getResourceName(R.id.zoom_buttons_card_view))
        // Collects the general layout's direct children together with four nested group bindings:
        // bottom sheet, select-from-map, unsupported zone and where-to. Arguments are positional
        // and must follow the constructor's parameter order exactly. The generalLayout cast to
        // ConstraintLayout is the last point in this subtree that can fail.
        val generalBinding = GeneralLayoutBinding(generalLayout as ConstraintLayout, bonusesMainButton, bottomsheetBottomBackground, chipRowFirstFixed, createOrder, embeddedDeliveryButton, firstPointView, bottomsheetBinding, chooseMapTypeButton, notificationBadge, openNavigationViewButton, topAlert, topBanner, topBannerIcon, topBannerTitle, mapTypeSelector, selectFromMapBinding, unsupportedZoneBinding, userLocationButton, whereToBinding, zoomButtons)
        // This background is looked up from root, not from createdOrdersView. It is not part of
        // CreatedOrdersBinding and is passed straight to MainFragmentBinding.
        val createdOrdersBackground = ChildViews.findChildViewById(root, R.id.created_orders_background) as View?
        if (createdOrdersBackground == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.created_orders_background))
        val createdOrdersView = ChildViews.findChildViewById(root, R.id.created_orders_view) as View?
        if (createdOrdersView == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.created_orders_view))
        // This is the second use of R.id.arrow. Scoping to createdOrdersView prevents it from
        // resolving to the unsupported-zone arrow.
        val createdOrdersArrow = ChildViews.findChildViewById(createdOrdersView, R.id.arrow) as BottomSheetArrow?
        if (createdOrdersArrow == null) throw NullPointerException("Missing required view with ID: " + createdOrdersView.resources.getResourceName(R.id.arrow))
        val ordersCountIndicator = ChildViews.findChildViewById(createdOrdersView, R.id.orders_count_indicator) as ScrollingPagerIndicator?
        if (ordersCountIndicator == null) throw NullPointerException("Missing required view with ID: " + createdOrdersView.resources.getResourceName(R.id.orders_count_indicator))
        // The pager and its count indicator are only located here. This binder sets no adapter and
        // attaches neither to the other.
        val ordersList = ChildViews.findChildViewById(createdOrdersView, R.id.orders_list) as ViewPager2?
        if (ordersList == null) throw NullPointerException("Missing required view with ID: " + createdOrdersView.resources.getResourceName(R.id.orders_list))
        // The created-orders container must be a FrameLayout, unlike the ConstraintLayout and
        // LinearLayout containers of the other groups.
        val createdOrdersBinding = CreatedOrdersBinding(createdOrdersView as FrameLayout, createdOrdersArrow, ordersCountIndicator, ordersList)
        // The tooltip container is typed as FrameLayout at lookup. A view of another class fails
        // at this cast rather than at a later container cast.
        val hybridTooltipContainer = ChildViews.findChildViewById(root, R.id.for_hybrid_tooltip_container) as FrameLayout?
        if (hybridTooltipContainer == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.for_hybrid_tooltip_container))
        // The navigation layout root is searched from root, not from navigationDrawer or
        // navigationView, which are looked up only afterwards. The lookup depends on this ID
        // resolving to the intended view anywhere in the fragment's tree.
        val navigationRoot = ChildViews.findChildViewById(root, R.id.general_view_navigation_view_layout_root) as View?
        if (navigationRoot == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.general_view_navigation_view_layout_root))
        // Every navigation drawer child below is searched under navigationRoot. Many of them,
        // including this container, are typed as their concrete layout class at lookup time.
        val aboutAppContainer = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_about_app_container) as LinearLayout?
        if (aboutAppContainer == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_about_app_container))
        val aboutAppDivider = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_about_app_divider) as View?
        if (aboutAppDivider == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_about_app_divider))
        val aboutAppTitle = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_about_app_title) as TextView?
        if (aboutAppTitle == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_about_app_title))
        val aboutAppVersion = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_about_app_version) as TextView?
        if (aboutAppVersion == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_about_app_version))
        val changeServiceContainer = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_change_service_container) as LinearLayout?
        if (changeServiceContainer == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_change_service_container))
        val changeServiceServiceName = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_change_service_service_name) as TextView?
        if (changeServiceServiceName == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_change_service_service_name))
        val changeServiceTitle = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_change_service_title) as TextView?
        if (changeServiceTitle == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_change_service_title))
        val driverManagement = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_driver_management) as TextView?
        if (driverManagement == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_driver_management))
        val favoriteAddresses = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_favorite_addresses) as TextView?
        if (favoriteAddresses == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_favorite_addresses))
        val forDevelopers = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_for_developers) as TextView?
        if (forDevelopers == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_for_developers))
        val help = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_help) as TextView?
        if (help == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_help))
        // The news, promo actions and settings badges are all plain TextViews found independently.
        // Their binding fields do not tie them to their containers, so each badge's placement
        // comes only from the layout.
        val newsBadge = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_news_badge) as TextView?
        if (newsBadge == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_news_badge))
        val newsContainer = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_news_container) as FrameLayout?
        if (newsContainer == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_news_container))
        val newsTitle = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_news_title) as TextView?
        if (newsTitle == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_news_title))
        val orderHistory = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_order_history) as TextView?
        if (orderHistory == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_order_history))
        // This FrameLayout is the drawer's payments entry, distinct from the bottom sheet's
        // payments text view. Its icon, selected label and title are found separately under
        // navigationRoot.
        val navigationPayments = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_payments) as FrameLayout?
        if (navigationPayments == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_payments))
        val paymentsIcon = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_payments_icon) as AppCompatImageView?
        if (paymentsIcon == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_payments_icon))
        val paymentsSelected = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_payments_selected) as TextView?
        if (paymentsSelected == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_payments_selected))
        val paymentsTitle = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_payments_title) as TextView?
        if (paymentsTitle == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_payments_title))
        val promoActionsBadge = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_promo_actions_badge) as TextView?
        if (promoActionsBadge == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_promo_actions_badge))
        val promoActionsContainer = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_promo_actions_container) as FrameLayout?
        if (promoActionsContainer == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_promo_actions_container))
        // The promo actions progress indicator must be a ProgressBar or a subclass of it. The
        // binder only locates it and does not set its visibility.
        val promoActionsProgress = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_promo_actions_progress) as ProgressBar?
        if (promoActionsProgress == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_promo_actions_progress))
        val promoActionsTitle = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_promo_actions_title) as TextView?
        if (promoActionsTitle == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_promo_actions_title))
        // The drawer's scroll body must be a ScrollView. A different scrolling container under
        // this ID would fail the cast.
        val scrollBody = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_scroll_body) as ScrollView?
        if (scrollBody == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_scroll_body))
        val settingsBadge = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_settings_badge) as TextView?
        if (settingsBadge == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_settings_badge))
        val settingsTitle = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_settings_title) as TextView?
        if (settingsTitle == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_settings_title))
        // The title container, divider, email, phone and username fields are separate lookups.
        // Each one must be present even if the UI leaves some of them empty.
        val titleContainer = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_title_container) as FrameLayout?
        if (titleContainer == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_title_container))
        val titleDivider = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_title_divider) as View?
        if (titleDivider == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_title_divider))
        val titleEmail = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_title_email) as TextView?
        if (titleEmail == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_title_email))
        val titlePhone = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_title_phone) as TextView?
        if (titlePhone == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_title_phone))
        val titleUsername = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_title_username) as TextView?
        if (titleUsername == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_title_username))
        val travelGuide = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_travel_guide) as TextView?
        if (travelGuide == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_travel_guide))
        val whoInvitedYou = ChildViews.findChildViewById(navigationRoot, R.id.general_navigation_who_invited_you) as TextView?
        if (whoInvitedYou == null) throw NullPointerException("Missing required view with ID: " + navigationRoot.resources.getResourceName(R.id.general_navigation_who_invited_you))
        // This is the largest positional constructor call. Its argument order must match
        // NavigationLayoutBinding field for field, and navigationRoot must be a LinearLayout or
        // the cast throws after all its children have already been found.
        val navigationBinding = NavigationLayoutBinding(navigationRoot as LinearLayout, aboutAppContainer, aboutAppDivider, aboutAppTitle, aboutAppVersion, changeServiceContainer, changeServiceServiceName, changeServiceTitle, driverManagement, favoriteAddresses, forDevelopers, help, newsBadge, newsContainer, newsTitle, orderHistory, navigationPayments, paymentsIcon, paymentsSelected, paymentsTitle, promoActionsBadge, promoActionsContainer, promoActionsProgress, promoActionsTitle, scrollBody, settingsBadge, settingsTitle, titleContainer, titleDivider, titleEmail, titlePhone, titleUsername, travelGuide, whoInvitedYou)
        // The remaining root-level views are looked up only after every nested group has been
        // bound. A missing view here still discards all the group bindings built above.
        val globalProgressBar = ChildViews.findChildViewById(root, R.id.global_progress_bar) as CardViewProgress?
        if (globalProgressBar == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.global_progress_bar))
        val loaderBackground = ChildViews.findChildViewById(root, R.id.loader_background) as AppCompatImageView?
        if (loaderBackground == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.loader_background))
        val logoImage = ChildViews.findChildViewById(root, R.id.logo_image) as AppCompatImageView?
        if (logoImage == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.logo_image))
        // The coordinator, drawer and navigation view are plain lookups from root. The binder does
        // not check how they nest inside one another.
        val mainCoordinator = ChildViews.findChildViewById(root, R.id.main_coordinator) as CoordinatorLayout?
        if (mainCoordinator == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.main_coordinator))
        // The map container is only located. This binder adds no fragment to it.
        val mapViewContainer = ChildViews.findChildViewById(root, R.id.map_view_container) as FragmentContainerView?
        if (mapViewContainer == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.map_view_container))
        val navigationDrawer = ChildViews.findChildViewById(root, R.id.navigation_drawer) as DrawerLayout?
        if (navigationDrawer == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.navigation_drawer))
        val navigationView = ChildViews.findChildViewById(root, R.id.navigation_view) as NavigationView?
        if (navigationView == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.navigation_view))
        // This is the last required lookup. If it passes, every view in MainFragmentBinding has
        // been found and type-checked, except the final root cast.
        val topGradient = ChildViews.findChildViewById(root, R.id.top_gradient) as AppCompatImageView?
        if (topGradient == null) throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.top_gradient))
        // Casts root to FrameLayout only now, so a root of another class fails after every lookup
        // has succeeded. Arguments are positional. Each call creates a new MainFragmentBinding
        // over the same views, so calling invoke again yields another binding object instead of a
        // cached one.
        return MainFragmentBinding(root as FrameLayout, chupaChups, chupaChupsBrick, chupaChupsDriverArriveText, chupaChupsProgress, generalBinding, createdOrdersBackground, createdOrdersBinding, hybridTooltipContainer, navigationBinding, globalProgressBar, loaderBackground, logoImage, mainCoordinator, mapViewContainer, navigationDrawer, navigationView, topGradient)
    }
}
