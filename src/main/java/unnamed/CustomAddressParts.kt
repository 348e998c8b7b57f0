/*
 * Ties the custom address form to the app's fragments and supplies the small pieces it draws with.
 * The form's view model gets its dependencies from the app component. When the form closes, the
 * composable host puts the saved point in a fragment result under CUSTOM_ADDRESS_RESULT, and
 * handOnCustomAddress relays that result to whoever opened the search sheet, under the sheet's own
 * result key. The entrance sheet's choice comes back through AddressSelectedCallback, which runs a
 * job on the view model's scope. The rest are colours, a text style, a labelled field and a map
 * that embeds a map fragment.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.os.Parcelable
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.findFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.custom_address.CustomAddressHostFragment
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import telsanix.client.core.alert.AlertFragment
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.settings.Settings
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.client.one_row_search.resultKey
import telsanix.taxi.isq.R

/* The custom address form's parts (CustomAddressHostFragment, CustomAddressKt.kt). */

/** What the custom address form's view model is built from: the favourites, the settings, the addresses. */
class CustomAddressDependencies(
    val state: FavoriteAddressRepository,
    val config: SettingsService,
    val session: AddressService,
)

/**
 * A new CustomAddressDependencies is built from the app component on every read; nothing is
 * cached.
 */
object CustomAddressDependenciesHolder {
    val dependencies: CustomAddressDependencies
        get() = AppHolder.component().let {
            CustomAddressDependencies(it.state, it.httpClient, it.settingsSync)
        }
}

/** The key under which the form hands back the point of the address it added. */
const val CUSTOM_ADDRESS_RESULT = "CustomAddressHostFragment::RESULT"

/**
 * The form in its fragment: the back arrow closes it, handing back the address it added (if any);
 * the entrance row opens the entrance sheet; messages show in the alert.
 */
@Composable
fun CustomAddressContent(viewModel: CustomAddressViewModel, scope: CoroutineScope) {
    // findFragment walks up from the composition's view and throws if no fragment owns it. This
    // content must therefore be shown inside a CustomAddressHostFragment.
    val fragment = LocalView.current.findFragment<CustomAddressHostFragment>()
    CustomAddress(
        viewModel = viewModel,
        onClose = {
            viewModel.savedAddress?.let {
                // The result is set before the form closes, so a listener waiting on the parent
                // manager receives the point. When no address was saved, no result is sent at all.
                fragment.parentFragmentManager.setFragmentResult(CUSTOM_ADDRESS_RESULT, bundleOf(CUSTOM_ADDRESS_RESULT to it.point))
            }
            CustomAddressCloseAction(fragment).invoke()
        },
        onEntranceClick = NavigateToEntrancesAction(fragment),
        onShowAlert = { AlertFragment.show(fragment, R.id.action_customAddressHostFragment_to_alertFragment, it) },
    )
}

/** The entrance chosen in the entrance sheet goes into the form (none chosen: empty). */
class AddressSelectedCallback(private val fragment: CustomAddressHostFragment) : (String?) -> Unit {
    override fun invoke(entrance: String?) {
        // Takes the view model from the fragment's own store, so the entrance reaches the same
        // instance the form draws from.
        val viewModel = ViewModelProvider(fragment)[CustomAddressViewModel::class.java]
        // A null entrance becomes an empty string, which clears the field. The job runs on the
        // view model's scope rather than inside this callback.
        viewModel.scope.launch { ApplyEntranceJob(viewModel, entrance.orEmpty()).run() }
    }
}

/**
 * The search sheet's "can't find the address?": the sheet closes as the form opens, so the form's
 * address is handed on to the sheet's opener as the sheet's picked point.
 */
class CustomAddressDismissAction(private val fragment: TypeAddressNewFragment) : () -> Unit {
    override fun invoke() {
        val key = resultKey(fragment.requireArguments().getString(TypeAddressNewFragment.KEY_ID).orEmpty())
        handOnCustomAddress(fragment, key) { TypeAddressNewFragment.SelectionResult.PointSelection(it.toParcelableGeoPoint()) }
    }
}

/**
 * A search that opens the form (a fragment destination) closes as it opens, so the address the form
 * saves is handed on to the search's opener under the search's result key, as result makes it.
 */
fun handOnCustomAddress(search: Fragment, key: String, result: (GeoPoint) -> Parcelable) {
    val results = search.parentFragmentManager
    // The listener is tied to the search's parent fragment, which outlives the closing search;
    // requireParentFragment throws when the search has no parent. A later registration for the
    // same key on this manager replaces this one. The form must set its result on this same
    // manager for the relay to fire.
    results.setFragmentResultListener(CUSTOM_ADDRESS_RESULT, search.requireParentFragment()) { _, bundle ->
        @Suppress("DEPRECATION")
        val point = bundle.getParcelable<GeoPoint>(CUSTOM_ADDRESS_RESULT) ?: return@setFragmentResultListener
        // The result is re-sent on the same manager under the search's key, so the search's opener
        // receives it as if the search had answered.
        results.setFragmentResult(key, bundleOf(key to result(point)))
    }
}

/** Leaves the current screen. */
fun NavController.close() {
    // Does nothing when there is no entry to pop, and the returned flag is not used.
    popBackStack()
}

/** The activity this context belongs to, if it is a FragmentActivity. */
fun Context.findFragmentActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.findFragmentActivity()
    else -> null
}

/** Colours of the custom address form's and the one-row search's texts. */
object AppColors {
    val Primary = Palette.body
    val Secondary = Palette.secondaryText
    val inputText = Palette.body
    val mapButtonText = AccentColor
}

/** The background of the form and its fields. */
fun surfaceColor(): Color = Color.White

/** A text in weight; a title is larger. */
fun textStyle(fontWeight: FontWeight, isTitle: Boolean = false, color: Color = Palette.body): TextStyle =
    textStyle(color = color, fontSize = if (isTitle) TextSizes.body else TextSizes.small).copy(fontWeight = fontWeight)

/**
 * A field with label over it: editable through onValueChange, or, when readOnly, its value as text
 * (a tap goes to the modifier's click).
 */
@Composable
fun LabeledField(
    modifier: Modifier,
    value: String,
    label: String,
    textColor: Color,
    onValueChange: (String) -> Unit = {},
    readOnly: Boolean = false,
) {
    // Read-only mode drops onValueChange and draws plain text, so the only way to react to a tap
    // is a click handler in the modifier.
    if (readOnly) {
        Column(modifier = modifier) {
            Text(text = label, style = textStyle(color = AppColors.Secondary, fontSize = TextSizes.small))
            Text(text = value, style = textStyle(color = textColor))
        }
    } else {
        // The field shows only value; the caller has to write each onValueChange result back into
        // value, or typing shows no change.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            label = { Text(label) },
            textStyle = textStyle(color = textColor),
            singleLine = true,
        )
    }
}

/**
 * A small map of mapType around center, in a map fragment of fragmentManager; the end of each move
 * by the user picks the location under its centre.
 */
@Composable
fun AddressMap(fragmentManager: FragmentManager, mapType: Settings.MapType, center: LatLng, onMapPick: (LatLng) -> Unit) {
    val containerId = remember { View.generateViewId() }
    AndroidView(
        modifier = Modifier.fillMaxWidth().height(200.dp),
        factory = { FragmentContainerView(it).apply { id = containerId } },
    )
    // The effect is keyed only on the id, so it runs once: later center, mapType or onMapPick
    // values never reach the map set up at first.
    DisposableEffect(containerId) {
        val mapFragment = UniversalMapsFragment()
        // The map is set up once the fragment is attached (its view model needs it).
        fragmentManager.beginTransaction().add(containerId, mapFragment).runOnCommit {
            // runOnCommit defers setup until the transaction has run and the fragment is added.
            UniversalMapSetupJob(mapFragment, center, mapType, onMapPick, mutableStateOf(false)).run()
        }.commit()
        onDispose {
            // Committing after the state is saved throws, so the removal is skipped in that case.
            if (!fragmentManager.isStateSaved) fragmentManager.beginTransaction().remove(mapFragment).commit()
        }
    }
}
