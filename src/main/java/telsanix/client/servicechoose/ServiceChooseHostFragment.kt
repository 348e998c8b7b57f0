/*
 * Hosts a Compose service chooser screen that a calling fragment can open and get two integers
 * back from. A caller uses Launcher.launchForResult, which listens on its parent fragment manager
 * under the key ServiceChooseHostFragment::RESULT and then navigates, passing the auto-selection
 * flag as an argument. The host reads that flag back, passes it to its view model, and renders
 * ServiceChoose. The result is read as a parcelable ChooseResult, and its two ints go to the
 * callback.
 */
package telsanix.client.servicechoose

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import unnamed.AppHolder
import unnamed.ChatActions
import unnamed.NavigateToNearestServicesAction
import unnamed.ServiceChoose
import unnamed.ServiceChooseResultHandler
import unnamed.ServiceChooseViewModel
import unnamed.safeNavigate
import unnamed.viewModelFactoryOf

class ServiceChooseHostFragment : Fragment() {
    /**
     * Nullable, so an absent argument is allowed; the key must match the one written in
     * launchForResult.
     */
    private val isAutoSelectionEnabled: Boolean? by ChatActions.argument(this, "IS_AUTO_SELECTION_ENABLED", null)

    private val viewModel: ServiceChooseViewModel by viewModels {
        viewModelFactoryOf {
            ServiceChooseViewModel(
                AppHolder.component().host.firms,
                isAutoSelectionEnabled == true,
                AppHolder.component().host.account
            )
        }
    }

    companion object Launcher {
        // Listens for the chosen result and then navigates to the chooser screen.
        fun launchForResult(
            fragment: Fragment,
            navId: Int,
            autoSelectionEnabled: Boolean,
            callback: (Int, Int) -> Unit
        ) {
            // The listener is registered before navigating so the result cannot arrive unobserved,
            // and it is tied to the calling fragment's lifecycle. A bundle without the parcelable
            // throws rather than calling back with defaults.
            fragment.parentFragmentManager.setFragmentResultListener("ServiceChooseHostFragment::RESULT", fragment) { _, b ->
                val result = b.getParcelable<ChooseResult>("ServiceChooseHostFragment::RESULT")
                    ?: throw IllegalStateException(
                        "Fragment result value with key ServiceChooseHostFragment::RESULT of type ${ChooseResult::class.java.simpleName} must not be null"
                    )

                callback(result.first, result.second)
            }

            fragment.findNavController().safeNavigate(
                navId,
                bundleOf("IS_AUTO_SELECTION_ENABLED" to autoSelectionEnabled)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            // Both the result handler and the navigation action receive this fragment as their
            // host.
            ServiceChoose(viewModel, ServiceChooseResultHandler(this@ServiceChooseHostFragment), NavigateToNearestServicesAction(this@ServiceChooseHostFragment))
        }
    }

    class ChooseResult(val first: Int, val second: Int) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Fields are written first then second, and createFromParcel reads them in the same order;
         * changing one order without the other swaps the values.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(first)
            parcel.writeInt(second)
        }

        companion object CREATOR : Parcelable.Creator<ChooseResult> {
            override fun createFromParcel(parcel: Parcel) =
                ChooseResult(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<ChooseResult>(size)
        }
    }
}
