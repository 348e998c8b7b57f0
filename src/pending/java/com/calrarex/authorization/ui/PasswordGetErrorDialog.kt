/*
 * Shows a fixed screen reporting that a password could not be obtained; the subtitle text and
 * whether a "call dispatcher" button appears both come from the fragment's arguments. The app
 * component is fetched once the view exists, and the button's click handler uses it to start a
 * call to the dispatcher.
 */
package com.calrarex.authorization.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.calrarex.authorization.databinding.FragmentPasswordLimitBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import telsanix.taxi.isq.R
import unnamed.AppComponent
import unnamed.AuthorizationComponent
import unnamed.Icons
import unnamed.Translations
import unnamed.requireComponent
import unnamed.viewBinding

class PasswordGetErrorDialog : BaseFragment() {

    override
    val layoutRes = R.layout.fragment_password_limit

    lateinit var appComponent: AppComponent

    val binding: FragmentPasswordLimitBinding by viewBinding { FragmentPasswordLimitBinding.bind(requireContentView()) }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is assigned here rather than at construction, so the dispatcher click handler only
        // works after the view has been created.
        appComponent = requireComponent<AuthorizationComponent>().appComponent()
        isCancelable = false
        setDraggable(false)

        binding.passwordGetErrorClose.setImageDrawable(Icons.Tinted(R.drawable.ic_cross, R.color.colorBlack, Icons.Style.plain()).toDrawable())

        // Closing goes through the back dispatcher, so any registered back callbacks handle it
        // instead of a direct dismiss.
        binding.passwordGetErrorClose.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // A missing DISP key reads as false, which hides the button.
        binding.passwordLimitDispButton.isVisible = requireArguments().getBoolean(DISP)

        binding.passwordLimitDispButton.setOnClickListener {
            appComponent.callUseCase().call()
        }

        binding.passwordLimitDispButton.text = Translations.get("core-actions", "callToDispatcher")
        // requireArguments throws when the fragment has no arguments; a missing MESSAGE gives
        // null, leaving the subtitle empty.
        binding.passwordGetErrorSubtitle.text = requireArguments().getString(MESSAGE)
    }

    companion object {
        private const val MESSAGE = "mg"
        private const val DISP = "disbvby"
    }
}
