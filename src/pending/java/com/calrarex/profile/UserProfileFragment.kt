/*
 * Shows the user's profile screen. It fills labels from a string lookup and forwards the exit and
 * edit taps to a ProfileViewModel. It also renders each non-null value that the view model's
 * profileInfo flow emits. The view model is created lazily through viewModels with a factory
 * lambda, so factory must be assigned before viewModel is first read; here that first read comes
 * after the assignment in onViewCreated.
 */
package com.calrarex.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R
import unnamed.AppLogger
import unnamed.BaseFragment
import unnamed.CompoundIcon
import unnamed.FragmentProfilePageBinding
import unnamed.ProfileComponent
import unnamed.ProfileViewModel
import unnamed.injector
import unnamed.setDrawableStart
import unnamed.strings
import unnamed.viewBinding

class UserProfileFragment : BaseFragment(R.layout.fragment_profile_page) {
    private val binding by viewBinding { fragment: Fragment ->
        FragmentProfilePageBinding.bind(fragment.requireView())
    }

    /**
     * Assigned in onViewCreated; the lambda passed to viewModels reads it, so touching viewModel
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var factory: ProfileViewModel.Factory
    private val viewModel by viewModels<ProfileViewModel> { factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the injected component is not a ProfileComponent.
        val globalServices = injector().component as ProfileComponent

        factory = ProfileViewModel.Factory(
            sourceProvider = globalServices.dependencies.sourceProvider(),
            environment = globalServices.dependencies.environment()
        )

        binding.profileToolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        val icon =
            CompoundIcon.Resource(R.drawable.ic_open_exit_door, R.color.colorRed)
                .build()

        binding.exitFromProfile.setDrawableStart(icon)

        binding.profileToolbar.title = strings().get("profile")
        binding.yourName.text = strings().get("yourName")
        binding.yourEmail.text = strings().get("yourEmail")
        binding.yourPhone.text = strings().get("yourPhoneNumber")
        binding.exitFromProfile.text = strings().get("exitFromProfile")

        binding.userProfileExitFromProfile.setOnClickListener {
            viewModel.onExitClicked()
        }

        binding.userProfileEditName.setOnClickListener {
            viewModel.onEditNameClicked()
        }

        binding.userProfileEditEmail.setOnClickListener {
            viewModel.onEditEmailClicked()
        }

        val profileInfoFlow = viewModel.profileInfo
        val lifecycleState = Lifecycle.State.STARTED

        // Scoped to the view lifecycle, so collection ends when the view is destroyed.
        // repeatOnLifecycle cancels the block below STARTED and restarts it on each return to
        // STARTED, so the profile is rendered again after the screen comes back.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                profileInfoFlow.collect { profileInfo ->
                    // Nothing is shown until the profile has been loaded
                    if (profileInfo == null) return@collect

                    // phoneFormatter is nullable; when it is null the text is set to null and the
                    // field shows nothing.
                    binding.userProfileTelephoneText.text =
                        viewModel.phoneFormatter?.format(profileInfo.phone)

                    // A name that is empty or the literal text "null" is shown as the
                    // nameIsNotDefined placeholder.
                    binding.userProfileNameText.text = if (
                        profileInfo.name != "null" &&
                        profileInfo.name.isNotEmpty()
                    ) {
                        profileInfo.name
                    } else {
                        strings().get("nameIsNotDefined")
                    }

                    binding.userProfileEmailText.text = if (
                        profileInfo.email != "null" &&
                        profileInfo.email.isNotEmpty()
                    ) {
                        profileInfo.email
                    } else {
                        strings().get("emailIsNotDefined")
                    }

                    // Only emptiness is checked here, so a name of "null" shows the placeholder
                    // above and still gets the changeName label.
                    val editNameText = if (profileInfo.name.isEmpty()) {
                        strings().get("addName")
                    } else {
                        strings().get("changeName")
                    }

                    binding.userProfileEditName.text = editNameText

                    // Same rule for email: "null" shows emailIsNotDefined above but gets the
                    // changeEmail label.
                    val editEmailText = if (profileInfo.email.isEmpty()) {
                        strings().get("addEmail")
                    } else {
                        strings().get("changeEmail")
                    }

                    binding.userProfileEditEmail.text = editEmailText
                }
            }
        }
    }


    override fun onDestroy() {
        // Logs only; the cleanup is left to the superclass.
        AppLogger.debug("Init/deinit debug: onDestroy")
        super.onDestroy()
    }
}
