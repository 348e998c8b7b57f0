/*
 * Opens an entrance-picker Compose screen through Navigation and returns the chosen entrance to
 * the caller as a fragment result. The caller's launch registers a listener on its
 * parentFragmentManager under RESULT, then navigates with an optional geo point stored as JSON
 * inside a ParcelableGeoPoint. The host reads that argument back, builds its view model through
 * EntrancesViewModelInitializer, and close posts a string under RESULT and pops the back stack.
 * The result meets the listener only when both fragments share the same parent FragmentManager.
 */
package com.calrarex.telsanix.client.entrances

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import kotlinx.serialization.encodeToString
import unnamed.EntrancesViewModel
import unnamed.nullableArgument
import unnamed.requireNavController
import unnamed.safeNavigate
import unnamed.viewModelFactoryOf
import telsanix.client.core.parcelable.GeoPointJson
import telsanix.client.core.parcelable.ParcelableGeoPoint
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class EntrancesHostFragment : Fragment() {

    /**
     * Read by EntrancesViewModelInitializer; null when launch was given no geo point, because the
     * argument is then never put.
     */
    val geoPoint: ParcelableGeoPoint? by nullableArgument(GEO_POINT)
    /**
     * The factory runs lazily, on first access inside setContent, so the arguments are already in
     * place when the initializer reads geoPoint.
     */
    private val viewModel by viewModels<EntrancesViewModel> {
        viewModelFactoryOf(EntrancesViewModelInitializer(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // Back sends "" and a null choice becomes "" too, so the caller gets null in both
            // cases.
            EntriesScreen(viewModel = viewModel, onBackClicked = { close("") }, onEntranceChoose = { close(it.orEmpty()) })
        }
    }

    /** Hands entrance back (empty: none chosen) and closes. */
    private fun close(entrance: String) {
        // RESULT serves as both the result key and the bundle key, matching what the listener in
        // launch reads.
        parentFragmentManager.setFragmentResult(RESULT, Bundle().apply { putString(RESULT, entrance) })
        requireNavController().popBackStack()
    }

    companion object {
        private const val GEO_POINT = "EntrancesHostFragment::GEO_POINT"
        private const val RESULT = "EntrancesHostFragment::RESULT"

        /**
         * The extension below compiles to the same JVM signature (Fragment, Int, GeoPoint?,
         * Function1), so this overload needs another JVM name to avoid a clash.
         */
        @JvmName("launchFrom")
        fun launch(fragment: Fragment, requestCode: Int, geoPoint: GeoPoint?, callback: (String?) -> Unit) =
            fragment.launch(requestCode, geoPoint, callback)

        fun Fragment.launch(
            requestCode: Int,
            geoPoint: GeoPoint?,
            callback: (String?) -> Unit
        ) {
            // Registered before navigating and tied to the calling fragment's lifecycle; a later
            // registration under RESULT on the same manager replaces this one.
            parentFragmentManager.setFragmentResultListener(
                RESULT,
                this
            ) { _, bundle ->
                val result = bundle.getString(RESULT)
                    ?: error("Fragment result value with key $RESULT of type String must not be null")
                // An empty result means nothing was chosen
                callback(result.ifEmpty { null })
            }
            val navHelper = requireNavController()
            val args = Bundle()
            // With a point such as GeoPoint(lat, lon), this encodes GeoPointJson to a JSON string;
            // EntrancesViewModelInitializer decodes it back with the same json instance.
            if (geoPoint != null) {
                args.putParcelable(
                    GEO_POINT,
                    ParcelableGeoPoint(ParcelableGeoPoint.json.encodeToString(GeoPointJson(geoPoint)))
                )
            }
            // requestCode is used as the navigation id to navigate with, not as a request code.
            navHelper.safeNavigate(requestCode, args)
        }
    }
}
