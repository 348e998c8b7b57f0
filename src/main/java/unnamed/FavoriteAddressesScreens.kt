/*
 * Composes the favourite addresses list and the add/edit form, and wires up their navigation. The
 * list collects its view model's state and shows a spinner while loading, then a header and one
 * row per action. An add row sends the map's picked point to the form through
 * FavoriteAddressNavigator, and an edit row opens the form with the saved address. The form's rows
 * are small item composables that read FavoriteAddressFormViewModel.State. Its search sheet
 * answers through a fragment result that is routed back into the view model. AddressesComponent
 * hands the screens their services from the app container.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.fragment.NavHostFragment
import com.calrarex.addresses.favorite.item.FavoriteAddressAddFormHostFragment
import com.calrarex.addresses.favorite.list.FavoriteAddressesListHostFragment
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import com.calrarex.telsanix_client_core.parcelable.ParcelableLatLng
import telsanix.client.core.alert.AlertFragment
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.client.one_row_search.resultKey
import telsanix.taxi.isq.R
import unnamed.FavoriteAddressesListViewModel.ViewState

/** The favourite addresses screens' parts, from the app's container. */
class AddressesComponent(private val app: AppComponent) {
    /**
     * Reads the repository from the app container on each call; nothing is cached here.
     */
    fun favoriteAddressesRepository(): FavoriteAddressRepository = app.authClientProvider.get()

    /** The new order, whose first or last point a favourite address becomes. */
    fun addressSearchRepository(): NewOrderService = app.paramsProvider.get()

    fun addressesSettingsRepository(): SettingsService = app.host.settings
}

object AddressesComponentHolder {
    /**
     * A getter, so every read builds a new AddressesComponent over the current app component.
     */
    val component: AddressesComponent get() = AddressesComponent(AppHolder.component())
}

/** A point picked for a new favourite address. */
sealed class PointPickResult {
    class Picked(val point: GeoPoint) : PointPickResult()
}

/** The location the list was opened at (the map's centre), as a point with no address yet. */
@Suppress("DEPRECATION")
fun FavoriteAddressesListHostFragment.pickedPoint(): GeoPoint =
    arguments?.getParcelable<ParcelableLatLng>("PICKED_LOCATION")
        ?.let { GeoPoint.GeoLocation(it.latitude, it.longitude, false) } ?: GeoPoint.empty

/** The screens' background. */
@Composable
fun backgroundColor(): Color = colorResource(R.color.colorLightBackground)

/** A wide button; on the accent colour its text is white, on another background it takes the accent. */
@Composable
fun ActionButton(modifier: Modifier, onClick: () -> Unit, text: String, backgroundColor: Color = accentColor()) {
    // Read once so the content colour can compare the given background with the accent. With the
    // default background the text is white; with backgroundColor() it takes the accent.
    val accent = accentColor()
    Box(modifier) {
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = backgroundColor,
                contentColor = if (backgroundColor == accent) Color.White else accent
            )
        ) { Text(text) }
    }
}

/** The favourite addresses: each saved one to edit, then adding home, work or another. */
@Composable
fun FavoriteAddressesListContent(fragment: FavoriteAddressesListHostFragment) {
    // Collected as Compose state, so each new view state recomposes the screen.
    val state by fragment.viewModel.state.collectAsState()
    Column(Modifier.fillMaxSize().background(backgroundColor())) {
        Image(
            painter = painterResource(R.drawable.ic_arrow_material),
            contentDescription = null,
            modifier = Modifier.padding(16.dp).clickable { NavHostFragment.findNavController(fragment).navigateUp() }
        )
        // Bound to a local so the smart cast to Loaded holds inside the branch; the delegated
        // state property cannot be smart cast.
        when (val loaded = state) {
            ViewState.Loading -> Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = accentColor())
            }

            is ViewState.Loaded -> LazyColumn(Modifier.fillMaxWidth()) {
                // One header item with the title and description comes first, so it scrolls with
                // the rows below it.
                item {
                    Text(loaded.title, Modifier.padding(horizontal = 16.dp), style = textStyle(fontSize = 24.sp, bold = true))
                    Text(loaded.description, Modifier.padding(16.dp), style = textStyle(color = Palette.secondaryText))
                }
                items(loaded.actions) { action -> FavoriteAddressAction(action) { onListAction(fragment, action) } }
            }
        }
    }
}

/** An add action opens the form at the picked location; an edit action opens it with its address. */
private fun onListAction(fragment: FavoriteAddressesListHostFragment, action: ViewState.Loaded.ViewAction) {
    // An add action has no saved address yet, so it starts from the list's picked point, or from
    // GeoPoint.empty when the list was opened without PICKED_LOCATION.
    when (action) {
        is ViewState.Loaded.ViewAction.AddAction ->
            FavoriteAddressNavigator(fragment, action.type.favoriteAddressType)(PointPickResult.Picked(fragment.pickedPoint()))

        is ViewState.Loaded.ViewAction.EditAction -> with(FavoriteAddressAddFormHostFragment) {
            // The saved address goes in with its type, so the form opens already filled for
            // editing.
            fragment.navigateToAddForm(null, action.address, action.type.favoriteAddressType)
        }
    }
}

@Composable
private fun FavoriteAddressAction(action: ViewState.Loaded.ViewAction, onClick: () -> Unit) {
    // clickable comes before padding, so the padding is inside the tap area and the whole row
    // responds.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp)) {
        when (action) {
            is ViewState.Loaded.ViewAction.AddAction -> Text(action.title, style = textStyle(color = accentColor()))
            is ViewState.Loaded.ViewAction.EditAction -> {
                Text(action.title, style = textStyle(bold = true))
                Text(action.subtitle, style = textStyle(color = Palette.secondaryText))
            }
        }
    }
}

/**
 * The add/edit form: its address comes from the search sheet, its entrance from the entrance
 * screen; a refusal shows as an alert. Closing after the address went into the order returns to the
 * map, otherwise to the list.
 */
@Composable
fun FavoriteAddressAddFormContent(fragment: FavoriteAddressAddFormHostFragment) {
    // Read once and shared by every callback below; onClose checks pointChosen at the moment of
    // closing, not when the form was composed.
    val viewModel = fragment.viewModel
    FavoriteAddressForm(
        viewModel = viewModel,
        onShowAlert = { AlertFragment.show(fragment, R.id.action_favoriteAddressAddFormHostFragment_to_alertFragment, it.message) },
        onClose = {
            if (viewModel.pointChosen) NavHostFragment.findNavController(fragment).popBackStack(R.id.favorite_addresses_nav_graph, true)
            else FormDismissAction(fragment)()
        },
        onOneRowSearchOpen = { fragment.openAddressSearch() },
        onEntranceOpen = {
            EntrancesHostFragment.launch(fragment, R.id.action_favoriteAddressAddFormHostFragment_to_entrancesHostFragment, viewModel.point) { entrance ->
                entrance?.let(viewModel::applyEntrance)
            }
        }
    )
}

/** Opens the search sheet for the form's address; the picked point becomes the form's. */
fun FavoriteAddressAddFormHostFragment.openAddressSearch() {
    // This id is both the source of the result key and the ID passed to the search, so the search
    // answers under the key this listener waits on.
    val id = "FavoriteAddressAddFormHostFragment"
    // Registered on the parent manager before navigating and tied to this fragment's lifecycle. A
    // later call with the same key replaces this listener, so reopening the search never stacks
    // them.
    parentFragmentManager.setFragmentResultListener(resultKey(id), this) { key, bundle ->
        @Suppress("DEPRECATION")
        val result = bundle.getParcelable<TypeAddressNewFragment.SelectionResult>(key)
        // Only a picked point changes the form; other selection results and a missing parcel are
        // ignored.
        if (result is TypeAddressNewFragment.SelectionResult.PointSelection) viewModel.applyPointCoroutine(result.point.toGeoPoint())
    }
    // The search opens at the form's current point.
    val point = viewModel.point
    NavHostFragment.findNavController(this).navigateTo(
        R.id.action_favoriteAddressAddFormHostFragment_to_one_row_search_nav_graph,
        TypeAddressNewFragment.createArguments(
            ID = id,
            textFieldHint = ChatActions["address"],
            pickedLocation = LatLng(point.latitude, point.longitude)
        )
    )
}

@Composable
fun LazyItemScope.TitleItem(state: FavoriteAddressFormViewModel.State, title: MutableState<String>, onTitleChanged: (String) -> Unit) {
    // A controlled field that shows title.value, so onValueChange writes it first or typed text
    // would not appear; onTitleChanged then tells the caller.
    TextField(
        value = title.value,
        onValueChange = { title.value = it; onTitleChanged(it) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        enabled = state.titleEditingEnabled,
        label = { Text(state.titleHint) },
        singleLine = true
    )
}

/** A row that shows value under its hint (the hint alone while value is empty); onClick opens its picker. */
@Composable
private fun PickerRow(hint: String, value: String, onClick: (() -> Unit)?) {
    val modifier = Modifier.fillMaxWidth()
    // Without onClick the row is not clickable, as in InfoItem; with one, the padding is inside
    // the tap area.
    Column((if (onClick != null) modifier.clickable(onClick = onClick) else modifier).padding(horizontal = 16.dp, vertical = 10.dp)) {
        // While value is empty, the hint is 16 sp and stands in for the value; once there is a
        // value, the hint shrinks to 12 sp above it.
        Text(hint, style = textStyle(color = Palette.secondaryText, fontSize = if (value.isEmpty()) 16.sp else 12.sp))
        if (value.isNotEmpty()) Text(value, style = textStyle())
    }
}

/**
 * Shows the address description under its hint; while the description is empty, only the hint
 * shows.
 */
@Composable
fun LazyItemScope.AddressItem(state: FavoriteAddressFormViewModel.State, onClick: () -> Unit) =
    PickerRow(state.addressHint, state.addressDescription, onClick)

@Composable
fun LazyItemScope.EntranceItem(state: FavoriteAddressFormViewModel.State, onClick: () -> Unit) =
    PickerRow(state.entranceHint, state.entrance, onClick)

/** The comment the address keeps. */
@Composable
fun LazyItemScope.InfoItem(state: FavoriteAddressFormViewModel.State) = PickerRow(state.commentHint, state.comment, null)

@Composable
fun LazyItemScope.DetailsItem(state: FavoriteAddressFormViewModel.State) {
    Text(state.dataSafetyTitle, Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp), style = textStyle(bold = true))
}

@Composable
fun LazyItemScope.ExtraItem(state: FavoriteAddressFormViewModel.State) {
    Text(state.dataSafetyDescription, Modifier.padding(16.dp), style = textStyle(color = Palette.secondaryText))
}
