/*
 * Small adapters that connect the main screen, the address screens and their results.
 * FragmentResultAdapter forwards a result bundle to a handler such as SetHouseResultHandler, which
 * resends the order request. The argument helpers read fragment arguments lazily. The feature and
 * localizer extensions reach the app container and the string sections.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import telsanix.client.main.MainFragment

/* How the main screen and the address screens reach each other and hand results back. */

/** The fragment's argument under key, or null when it was not given (argumentOrNull). */
fun <T> Fragment.nullableArgument(key: String): Lazy<T?> = argumentOrNull(key)

fun Fragment.requireNavController(): NavController = findNavController()

/** A fragment result's bundle, handed to handler. */
class FragmentResultAdapter(private val handler: (Bundle) -> Unit) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The request key is ignored, so one adapter passes on results for any key it is
        // registered under.
        handler(result)
    }
}

/** Once the first point has its house, the order the user asked for is sent again. */
class SetHouseResultHandler(private val fragment: MainFragment) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        // The bundle's contents are never read; any result under the key fires a new
        // ClickOnOrderButton event.
        fragment.viewModel.handleEvent(MainViewModel.MapEvent.ClickOnOrderButton())
    }
}

/** The chosen entrance goes to the main screen's first point (MainFragmentEventCallback). */
internal typealias EntranceSelectedHandler = MainFragmentEventCallback

/** The entrance screen's source of entrances. */
object EntrancesFeature {
    /**
     * The object returns itself, so calls written as
     * EntrancesFeature.component.entrancesRepository() resolve here.
     */
    val component get() = this

    /**
     * Each call asks the container's factoryProvider again; nothing is cached in this object.
     */
    fun entrancesRepository(): EntrancesService = AppHolder.component().factoryProvider.get()
}

fun ResourcesContainer.feature(name: String): FeatureLocalizer = getFeatureLocalizer(name)

fun FeatureLocalizer.localize(id: String): String = getString(id)

/**
 * Works the same as localize, so a section can be read as localizer[id].
 */
operator fun FeatureLocalizer.get(id: String): String = getString(id)

/** A section's strings, as Localization[section][id] reads them. */
operator fun Localization.get(section: String): FeatureLocalizer = ResourcesContainer.getFeatureLocalizer(section)
