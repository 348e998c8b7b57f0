/*
 * The sheet is a thin view over PasswordEntryViewModel. Clicks become Actions, the State flow
 * redraws the texts and the request buttons, inProgress locks the submit button, and the actions
 * flow either closes the sheet or shows a message. The view model is built from the method and
 * phone stored in the arguments by newBundle. All three flows are collected only while the view is
 * started, and collection starts again each time it returns to that state.
 */
package telsanix.client.authorization.ui.enterpass

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.calrarex.support.SupportRootFragment
import kotlinx.coroutines.launch
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.FragmentEnterPasswordBinding
import unnamed.LocalStrings
import unnamed.Localization
import unnamed.PasswordEntryViewModel
import unnamed.YandexLikeBottomSheetDialog
import unnamed.authorizationComponent
import unnamed.hideKeyboardAfterDelay

/**
 * The code entry sheet over the login sheet: the code sent by the method chosen for the phone (or a
 * password the user has) is typed in and sent; a refused code shows the reason. After the countdown
 * another code can be asked for by the channels the firm allows; "password does not come" opens the
 * support request form.
 */
class EnterPasswordFragment : YandexLikeBottomSheetDialog() {

    override val contentLayoutId: Int
        get() = R.layout.fragment_enter_password

    private val binding by viewBinding(FragmentEnterPasswordBinding::bind)

    /**
     * The METHOD argument must hold a PasswordRequestMethod, or the cast throws on first use of
     * viewModel; a missing PHONE becomes "".
     */
    @Suppress("DEPRECATION")
    private val viewModel by viewModels<PasswordEntryViewModel> {
        authorizationComponent().passwordEntryViewModelFactory(
            requireArguments().getSerializable(METHOD) as Settings.PasswordRequestMethod,
            requireArguments().getString(PHONE).orEmpty(),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.submit.text = LocalStrings.current().text("next")
        binding.submit.setOnClickListener {
            // The text is read at the moment of the click and sent untrimmed.
            viewModel.onAction(PasswordEntryViewModel.Action.SubmitPass(binding.passwordInput.text.toString()))
        }
        binding.requestSms.setOnClickListener { viewModel.onAction(PasswordEntryViewModel.Action.RequestSms) }
        binding.requestCall.setOnClickListener { viewModel.onAction(PasswordEntryViewModel.Action.RequestCall) }
        binding.passwordDoesNotCome.text = Localization.get("support", "passwordDoesNotCome")
        binding.passwordDoesNotCome.setOnClickListener { openSupportForm() }
        // repeatOnLifecycle cancels the collectors when the view drops below STARTED and
        // relaunches them when it returns, so a hidden sheet does not redraw.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect(::show) }
                launch { viewModel.inProgress.collect { binding.submit.isEnabled = !it } }
                // This flow is collected in the repeat block itself, alongside the two launched
                // collectors; Retry and Error both only put their message under the input.
                viewModel.actions.collect {
                    when (it) {
                        PasswordEntryViewModel.Result.Dismissed -> {
                            // This runs on the fragment's lifecycleScope rather than the view's,
                            // and it is launched before navigateUp, so the hiding starts while the
                            // sheet is still shown.
                            lifecycleScope.launch { hideKeyboardAfterDelay(this@EnterPasswordFragment) }
                            findNavController().navigateUp()
                        }
                        is PasswordEntryViewModel.Result.Retry -> binding.passwordError.text = it.message
                        is PasswordEntryViewModel.Result.Error -> binding.passwordError.text = it.message
                    }
                }
            }
        }
    }

    /**
     * The support request form about the code, for the firm and the phone it goes to (the first
     * commit's ClickRouter, branch 3); without a firm the click does nothing.
     */
    private fun openSupportForm() {
        val currentFirm = authorizationComponent().dependencies.firmsService().getSelectedFirm() ?: return
        // The support graph receives the firm only as its id and name, and the PHONE argument as
        // given, which is null if it was never set.
        findNavController().navigate(
            R.id.action_enterPasswordFragment_to_support_nav_graph,
            bundleOf(
                "WHAT_TO_OPEN_KEY" to 2,
                "FORM_FIRM_KEY" to SupportRootFragment.ParcelableTelsaNixFirm(currentFirm.id, currentFirm.name),
                "FORM_CLIENT_PHONE" to requireArguments().getString(PHONE),
            )
        )
    }

    private fun show(state: PasswordEntryViewModel.State) {
        binding.description.text = state.description
        binding.secondsToRequest.isVisible = state.isSecondsToRequestVisible
        // Seconds are shown as m:ss, so 75 gives "1:15" and 9 gives "0:09".
        binding.secondsToRequest.text = "%d:%02d".format(state.secondsToRequestNew / 60, state.secondsToRequestNew % 60)
        // A request button shows only when the State allows requests at all and its kind is in
        // requestActions; with Call alone, the SMS button stays hidden.
        binding.requestSms.isVisible = state.isRequestActionsVisible && PasswordEntryViewModel.ActionKind.Sms in state.requestActions
        binding.requestSms.text = state.requestSmsText
        binding.requestCall.isVisible = state.isRequestActionsVisible && PasswordEntryViewModel.ActionKind.Call in state.requestActions
        binding.requestCall.text = state.requestCallText
    }

    companion object {
        private const val METHOD = "METHOD"
        private const val PHONE = "PHONE"

        /**
         * Builds the two arguments that the view model factory reads back; both keys are private,
         * so the sheet has to be opened with this bundle.
         */
        fun newBundle(method: Settings.PasswordRequestMethod, phone: String): Bundle = bundleOf(METHOD to method, PHONE to phone)
    }
}
