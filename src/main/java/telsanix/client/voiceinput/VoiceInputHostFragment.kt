/*
 * Shows a Compose voice input dialog and hands the recognized text back to the caller through the
 * fragment result API. A caller uses launch, which first registers a result listener on its parent
 * fragment manager and then navigates with the mode in a Bundle. The dialog reads that mode to
 * build its view model. When the page reports a value, the dialog sets the result under the shared
 * key and pops itself off the back stack.
 */
package telsanix.client.voiceinput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import unnamed.ContinuationResults
import unnamed.DimensionUtils
import androidx.navigation.fragment.NavHostFragment
import unnamed.VoiceInputViewModel
import unnamed.argument

class VoiceInputHostFragment : DialogFragment() {
	/**
	 * Read from the "MODE" entry that Fragment.launch puts into the navigation Bundle.
	 */
	private val type by argument<VoiceInputViewModel.InputMode>("MODE", null)
	
	private val viewModel by viewModels<VoiceInputViewModel> { DimensionUtils.factory { VoiceInputViewModel(type) } }
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		ComposeView(requireContext()).apply {
			setContent {
				VoiceInputPage(viewModel) { value ->
					setFragmentResult("VoiceInputHostFragment::RESULT", bundleOf("VoiceInputHostFragment::RESULT" to value))
					NavHostFragment.findNavController(this@VoiceInputHostFragment).popBackStack()
				}
			}
		}
	
	companion object {
		/** Opens the voice input screen from fragment, as Fragment.launch below does (the chat's voice input). */
		@JvmName("launchFrom")
		fun launch(fragment: Fragment, requestCode: Int, type: VoiceInputViewModel.InputMode, inputLauncher: (text: String) -> Unit) =
			fragment.launch(requestCode, type, inputLauncher)

		// Opens the voice input screen and passes the recognized text to [result].
		fun Fragment.launch(requestCode: Int, type: VoiceInputViewModel.InputMode, result: (text: String) -> Unit) {
			// The listener is tied to this fragment's lifecycle. A result without a string throws
			// instead of calling result.
			parentFragmentManager.setFragmentResultListener("VoiceInputHostFragment::RESULT", this) { _, bundle ->
				val text = bundle.getString("VoiceInputHostFragment::RESULT")
					?: throw IllegalStateException("Fragment result value with key VoiceInputHostFragment::RESULT of type String must not be null")
				result(text)
			}
			
			ContinuationResults.navigate(NavHostFragment.findNavController(this), requestCode, Bundle().apply { putParcelable("MODE", type) })
		}
	}
}
