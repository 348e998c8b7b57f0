/*
 * Shows a bottom sheet with a close button, an optional button to call the dispatcher, and a
 * subtitle taken from the fragment arguments. onViewCreated first builds the view model factory
 * from the authorization component, which must happen before viewModel is read. The dispatcher
 * phone flow is then collected while the view is started, and each emitted number replaces the
 * call button's click handler.
 */
package telsanix.client.authorization.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.util.Collections
import kotlinx.coroutines.launch
import telsanix.taxi.isq.databinding.FragmentPasswordLimitBinding
import telsanix.taxi.isq.R
import unnamed.AuthorizationViewModel
import unnamed.DrawableSpec
import unnamed.CollectionUtils
import unnamed.Localization
import javax.inject.Provider
import androidx.lifecycle.ViewModel
import unnamed.MultiViewModelFactory
import unnamed.PasswordLimitViewModel
import unnamed.YandexLikeBottomSheetDialog
import unnamed.dialPhone
import unnamed.appComponent
import by.kirich1409.viewbindingdelegate.viewBinding

class PasswordGetErrorDialog : YandexLikeBottomSheetDialog() {
    /**
     * This is assigned in onViewCreated, and reading viewModel earlier throws because this
     * lateinit field is still unset.
     */
    private lateinit var factory: MultiViewModelFactory

    override val contentLayoutId: Int
        get() = R.layout.fragment_password_limit

    private val binding by viewBinding {
        FragmentPasswordLimitBinding.bind(childView)
    }
    private val viewModel by viewModels<PasswordLimitViewModel> { factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Providers of the view models this dialog can create
        val component = appComponent(this).authorizationComponent
        val providers: MutableMap<Class<*>, Any> = CollectionUtils.newLinkedHashMapWithExpectedSize(2)
        providers[AuthorizationViewModel::class.java] = component.authorizationViewModelProvider
        providers[PasswordLimitViewModel::class.java] = component.passwordLimitViewModelProvider
        // The map always holds two entries here, so the result is a read-only view of it.
        val viewModelProviders: Map<Class<*>, Any> = if (providers.isEmpty()) {
            Collections.emptyMap()
        } else {
            Collections.unmodifiableMap(providers)
        }
        // The cast is unchecked because the values are stored as Any, so the compiler cannot
        // verify that they are Provider<ViewModel>.
        @Suppress("UNCHECKED_CAST")
        factory = MultiViewModelFactory(viewModelProviders as Map<Class<out ViewModel>, Provider<ViewModel>>)
        isDismissing = false
        enableDragging()

        binding.passwordGetErrorClose.setImageDrawable(
            DrawableSpec.ResourceSpec(
                R.drawable.ic_cross,
                tintColor = R.color.colorBlack,
                size = DrawableSpec.Size.standard(),
            ).createDrawable(),
        )

        binding.passwordGetErrorClose.setOnClickListener {
            dismiss()
        }
        // A missing key yields false, which hides the button, and requireArguments throws if the
        // dialog has no arguments.
        binding.passwordLimitDispButton.visibility = if (requireArguments().getBoolean("disbvby")) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val dispatcherNumber = viewModel.repository.dispatcherPhone()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the listener is set again
            // from the latest phone.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dispatcherNumber.collect { phone ->
                    binding.passwordLimitDispButton.setOnClickListener {
                        // The context is null once the dialog is detached, so no call is made
                        // then.
                        context?.let {
                            it.dialPhone(phone)
                        }
                    }
                }
            }
        }

        binding.passwordLimitDispButton.text = Localization.get(
            "core-actions",
            "callToDispatcher",
        )

        // The value is null when the key is absent, which leaves the subtitle empty.
        binding.passwordGetErrorSubtitle.text = requireArguments().getString("mg")
    }
}
