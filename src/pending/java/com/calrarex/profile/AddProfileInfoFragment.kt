/*
 * Shows a single-field form for adding either a name or an email, chosen by the integer "itk"
 * argument that createArgs writes. onViewCreated builds the view model factory from the profile
 * repository, labels the screen for the chosen mode and wires submit to the view model. While the
 * view is at least STARTED, it collects flows for the prefilled value, submit results and the
 * loading state. onKeyboardInsetChanged pads the view above the keyboard and hides the description
 * on lower-resolution screens while the keyboard is open.
 */
package com.calrarex.profile

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.calrarex.coremobile.updateBottomPadding
import com.calrarex.profile.databinding.LayoutAddEmailBinding
import com.calrarex.telsanix_client_core.widgets.YandexLikeInfoDialog
import java.util.Objects
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R
import unnamed.AddProfileInfoViewModel
import unnamed.BaseFragment
import unnamed.ProfileComponent
import unnamed.ScreenMetrics
import unnamed.Translations
import unnamed.argument
import unnamed.componentHolder
import unnamed.getMetrics
import unnamed.hide
import unnamed.profileStrings
import unnamed.viewBindings

class AddProfileInfoFragment : BaseFragment(R.layout.layout_add_email) {

    val binding by viewBindings(LayoutAddEmailBinding::bind)

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var factory: AddProfileInfoViewModel.Factory

    /**
     * Key must match the one written by createArgs, which stores only 0 (name) or 1 (email).
     */
    private val type: Int by argument("itk")

    /**
     * Lazy: the factory is read only on first access, so nothing may touch viewModel before
     * onViewCreated assigns factory.
     */
    val viewModel by viewModels<AddProfileInfoViewModel> {
        factory
    }

    override fun onKeyboardInsetChanged(inset: Int) {
        // Returns early when the fragment is detached, since getMetrics needs a context.
        val context = context ?: return
        val description = binding.addProfileInfoDescription
        val metrics = context.getMetrics()
        // Resolution class of the screen, from the highest one both sides reach
        val level = when {
            // Both sides must reach a tier, so a 2560x1080 screen falls to Level1080p because its
            // width is below 1440.
            metrics.height >= 3840 && metrics.width >= 2160 -> ScreenMetrics.ScreenLevel.Level4k
            metrics.height >= 2560 && metrics.width >= 1440 -> ScreenMetrics.ScreenLevel.Level1440p
            metrics.height >= 1920 && metrics.width >= 1080 -> ScreenMetrics.ScreenLevel.Level1080p
            metrics.height >= 1280 && metrics.width >= 720 -> ScreenMetrics.ScreenLevel.Level720p
            metrics.height >= 800 && metrics.width >= 480 -> ScreenMetrics.ScreenLevel.Level480p
            else -> ScreenMetrics.ScreenLevel.Level360p
        }
        // With no keyboard (inset 0) the description always shows; otherwise it shows only when
        // the level's rawValue is at least Level1080p's.
        val visible = level.rawValue >= ScreenMetrics.ScreenLevel.Level1080p.rawValue || inset == 0
        description.isVisible = visible
        // view is null after the view is destroyed, and the padding is then skipped.
        view?.updateBottomPadding(inset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the holder's component is not a ProfileComponent.
        val repository = (componentHolder().component as ProfileComponent).appComponent.profileRepository()
        // Must run before the first viewModel access below, which is what builds the view model
        // with this factory.
        factory = AddProfileInfoViewModel.Factory(
            Objects.requireNonNull(repository, "Cannot return null from a non-@Nullable component method")
        )
        binding.addProfileInfoToolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        binding.addProfileInfoInputLayout.error = null
        // Any edit clears a shown submit error.
        binding.addProfileInfoInput.doAfterTextChanged {
            if (it != null) {
                binding.addProfileInfoInputLayout.error = null
            }
        }
        binding.addProfileInfoSubmit.text = Translations.get("core-actions", "accept")

        // Only 0 and 1 are handled; other values leave the title, description and hint unset and
        // the submit button without a click handler.
        when (type) {
            0 -> {
                binding.addProfileInfoToolbar.title = profileStrings().get("addingName")
                binding.addProfileInfoDescription.text = profileStrings().get("addNameDescription")
                binding.addProfileInfoInput.hint = profileStrings().get("yourName")
                binding.addProfileInfoSubmit.setOnClickListener {
                    viewModel.onSubmit(binding.addProfileInfoInput.text.toString())
                }
                val name = viewModel.name
                // repeatOnLifecycle cancels collection when the view drops below STARTED and
                // restarts it when the view returns to STARTED.
                viewLifecycleOwner.lifecycleScope.launch {
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        name.collect {
                            binding.addProfileInfoInput.setText(it)
                        }
                    }
                }
            }
            1 -> {
                binding.addProfileInfoToolbar.title = profileStrings().get("addingEmail")
                binding.addProfileInfoDescription.text = profileStrings().get("addEmailDescription")
                binding.addProfileInfoInput.hint = profileStrings().get("emailAddress")
                binding.addProfileInfoSubmit.setOnClickListener {
                    viewModel.onSubmit(binding.addProfileInfoInput.text.toString())
                }
                val email = viewModel.email
                viewLifecycleOwner.lifecycleScope.launch {
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        email.collect {
                            binding.addProfileInfoInput.setText(it)
                        }
                    }
                }
            }
        }

        val submitResult = viewModel.submitResult
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                submitResult.collect {
                    // An error result shows its message under the field; any other result hides
                    // via the activity and opens the info dialog with the message.
                    if (it.isError) {
                        binding.addProfileInfoInputLayout.error = it.message
                    }
                    else {
                        activity?.hide()
                        findNavController().navigate(
                            R.id.action_addProfileInfoFragment_to_yandexLikeInfoDialog,
                            YandexLikeInfoDialog.newInstance(it.message)
                        )
                    }
                }
            }
        }

        val isLoading = viewModel.isLoading
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                isLoading.collect {
                    binding.addProfileInfoProgress.isVisible = it
                    binding.addProfileInfoProgressBackground.isVisible = it
                    // Disabling submit while loading blocks repeated submits during a request.
                    binding.addProfileInfoSubmit.isEnabled = !it
                }
            }
        }
    }

    companion object {
        fun createArgs(
            name: Boolean = false,
            email: Boolean = false
        ) =
            Bundle().apply {
                // name wins if both flags are true, e.g. createArgs(name = true, email = true)
                // stores 0; createArgs(email = true) stores 1; with both false, error() throws
                // IllegalStateException.
                val page = when {
                    name -> 0
                    email -> 1
                    else -> error("invalid parameters values. Must be name = true or email = true")
                }
                putInt("itk", page)
            }
    }

}
