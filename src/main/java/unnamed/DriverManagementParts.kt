/*
 * Connects the driver management screens to texts, navigation and the driver service. A tap on a
 * driver shows an alert whose remove button launches removeFromListCoroutine in the list view
 * model's scope. A result from the add screen arrives as a bundle: ResultCallback unpacks it, and
 * ListResultHandler adds the entry to the list type the fragment shows. A failed removal comes
 * back to the screen as an ErrorEffect on the view model's channel.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import com.calrarex.driver.management.add.DriverManagementAddToListHostFragment
import com.calrarex.driver.management.list.DriverManagementListHostFragment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import telsanix.client.core.alert.AlertFragment
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.R
import kotlin.properties.ReadOnlyProperty

/** The driver management screens' texts (the "driver-management" section). */
object DriverManagementTexts {
    /**
     * Every key is looked up in the driver-management section; toDisplayError also passes an error
     * message through here as a key.
     */
    fun getString(key: String): String = Localization.get("driver-management", key)

    fun format(key: String, vararg args: String): String = Localization.format("driver-management", key, *args)
}

/** The menu's texts. */
fun driverManagementStrings() = DriverManagementTexts

/** The add-to-list screen's texts and its state flow; the pre-order screen's look (the theme of the fragment's context). */
object FlowUtils {
    fun localization() = DriverManagementTexts

    /** The container's services as the language list reaches them (PreferencesDependencies). */
    fun appComponent(fragment: Fragment): PreferencesDependencies = PreferencesDependencies
    class UiComponent(val theme: android.content.res.Resources.Theme?)

    /**
     * requireContext() throws when the fragment is not attached, so call this only while it is.
     */
    fun uiComponent(fragment: Fragment): UiComponent = UiComponent(fragment.requireContext().theme)

    /**
     * A read-only view of flow: holders of the result cannot set its value, but they still see
     * every write made through flow.
     */
    fun <T> asStateFlow(flow: MutableStateFlow<T>): StateFlow<T> = flow.asStateFlow()
}

object StateFlows {
    fun <T> create(value: T): MutableStateFlow<T> = MutableStateFlow(value)
}

/** Taxi mode: the firm is a taxi firm (not an evacuator, ambulance or cargo service). */
val SettingsService.isTaxiModeEnabled: StateFlow<Boolean>
    get() = MutableStateFlow(firmType.value == Settings.FirmType.Taxi)

/**
 * The text to show for a failed list change: the service's own failures (their names) have texts
 * in the section; any other message (the firm's refusal) is shown as it is.
 */
fun Any.toDisplayError(): String = DriverManagementTexts.getString(errorMessage().orEmpty())

/** The fragment's argument under key, or default when it has none. */
fun <T> Fragment.argument(key: String, default: T?): ReadOnlyProperty<Any?, T> = ChatActions.argument(this, key, default)

/** The same with a null default: the property's type gives T (a null T? would make it Nothing). */
@JvmName("argumentWithoutDefault")
fun <T> Fragment.argument(key: String, @Suppress("UNUSED_PARAMETER") default: Nothing?): ReadOnlyProperty<Any?, T> = ChatActions.argument(this, key, null)

/** The add button of a list opens the add-to-list screen. */
typealias ButtonActionHandler = NavigateToAddToListAction

/** The add-to-list screen hands the call sign and reason typed back to the list. */
typealias AddToListResultCallback = FragmentResultCallback

/** Leaves the add-to-list screen. */
class AddToListNavigateUp(private val fragment: DriverManagementAddToListHostFragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().navigateUp()
    }
}

/** Leaves a list for the menu. */
class NavigateBackAction(private val fragment: DriverManagementListHostFragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().navigateUp()
    }
}

/** A driver tapped in a list: asks whether to take him off it, and does so on the positive button. */
class ActionHandler(private val fragment: DriverManagementListHostFragment) : (Driver) -> Unit {
    override fun invoke(driver: Driver) {
        // Each button gets its own id from newButtonId(); the click handler tells remove from
        // cancel by comparing ids, not texts.
        val remove = AlertButton(newButtonId(), DriverManagementTexts.getString("remove"), AlertButton.Style.Positive)
        val cancel = AlertButton(newButtonId(), DriverManagementTexts.getString("cancel"), AlertButton.Style.Negative)
        with(AlertFragment) {
            fragment.show(
                R.id.action_driverManagementListHostFragment_to_alertFragment,
                DriverManagementTexts.format("removeFromList", driver.name),
                buttons = listOf(remove, cancel),
            ) { result ->
                if (result is AlertResult.Clicked && result.button.id == remove.id) {
                    // Reached only for a click on remove; cancel or any other result leaves the
                    // list as it is.
                    val viewModel = fragment.viewModel.value
                    viewModel.scope.launch { removeFromListCoroutine(viewModel, driver, fragment.listType) }
                }
            }
        }
    }
}

/** Takes driver off the list of type at the firm; a failure is sent as an error effect. */
internal suspend fun removeFromListCoroutine(viewModel: DriverManagementListViewModel, driver: Driver, type: DriverListType) {
    // exceptionOrNull() is null on success, so only a failed call emits; a success sends nothing
    // from here.
    val error = viewModel.service.removeDriverListEntry(driver, type).exceptionOrNull()
    if (error != null) {
        // toDisplayError turns the failure into screen text before it goes on the effect channel.
        viewModel.channel.emit(DriverManagementListViewModel.Effect.ErrorEffect(error.toDisplayError()))
    }
}

/** The call sign and reason from the add-to-list screen go onto the list shown. */
class ListResultHandler(private val fragment: DriverManagementListHostFragment) : (DriverManagementAddToListHostFragment.AddToListArgs) -> Unit {
    override fun invoke(args: DriverManagementAddToListHostFragment.AddToListArgs) {
        val viewModel = fragment.viewModel.value
        // The black list also takes the typed reason (label); the favourite list uses only the
        // call sign.
        when (fragment.listType) {
            DriverListType.Black -> viewModel.scope.launch(block = AddToBlackListContinuation(viewModel, viewModel, args.callSign, args.label))
            DriverListType.Favorite -> viewModel.scope.launch { addToFavoriteListCoroutine(viewModel, viewModel, args.callSign) }
        }
    }
}

/** Reads the add-to-list screen's result from its bundle for onResult. */
class ResultCallback(
    private val onResult: (DriverManagementAddToListHostFragment.AddToListArgs) -> Unit,
) : FragmentResultListener {
    @Suppress("DEPRECATION")
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The args are read under requestKey itself, so the add screen must put them in the bundle
        // under the same key it sends the result with. When that entry is missing or unreadable,
        // onResult is not called.
        result.getParcelable<DriverManagementAddToListHostFragment.AddToListArgs>(requestKey)?.let(onResult)
    }
}
