/*
 * Shows the promo code screen for one promotion. Its texts come from the promotion and the
 * "promo-actions" localization, and the code comes from the view model's promoCode flow. While the
 * view is started, that flow drives the code text, whether the edit and share buttons are shown,
 * and the share message. Editing opens a dialog with the same action. The dialog's dismiss result
 * arrives through the parent fragment manager at PromoCodeDismissListener.
 */
package com.calrarex.promo_actions.promocode

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch
import telsanix.client.core.parcelable.ParcelablePromoAction
import telsanix.client.domain.promoactions.PromoAction
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.FragmentPromocodeBinding
import unnamed.AppHolder
import unnamed.Localization
import unnamed.Localization2
import unnamed.PromoCodeDismissListener
import unnamed.PromoCodeViewModel
import unnamed.argument
import unnamed.safeNavigate
import unnamed.shareText
import unnamed.toParcelable
import unnamed.viewModelFactoryOf

/**
 * The client's promo code in one promotion: what the promotion gives, the code (loaded from the
 * firm), its edit sheet and the invitation shared with Android's share sheet. The edit sheet's
 * dismissal after a saved code reloads the code.
 */
class PromoCodeFragment : Fragment(R.layout.fragment_promocode) {

    /**
     * Read from the key that createArguments writes.
     */
    private val action: ParcelablePromoAction by argument(ACTION_TAG)

    /**
     * Lazy: the factory runs on the first viewModel.value, after the arguments exist.
     */
    internal val viewModel = viewModels<PromoCodeViewModel> {
        viewModelFactoryOf {
            val component = AppHolder.component()
            PromoCodeViewModel(component.defaults, component.host.account, action.unwrap())
        }
    }

    private val binding by viewBinding(FragmentPromocodeBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val promoAction = action.unwrap()
        binding.promoCodeToolbar.title = promoAction.name
        binding.promoCodeToolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        binding.promoCodeDescription.text = promoAction.shortDescription
        binding.promoCodeTitle.text = Localization2.getString("promo-actions", "yourPromoCode")
        binding.promoCodeEdit.text = Localization2.getString("promo-actions", "editPromoCode")
        binding.promoCodeShare.text = Localization2.getString("promo-actions", "shareInvitation")

        // Registered on the parent manager with the view's lifecycle, so the listener goes away
        // with the view and is added again with a new one.
        parentFragmentManager.setFragmentResultListener(
            "EditPromocodeDialog::dismiss", viewLifecycleOwner, PromoCodeDismissListener(this)
        )

        // The dialog gets the parcelable action under "ACTION", which is not the key this screen
        // reads.
        binding.promoCodeEdit.setOnClickListener {
            findNavController().safeNavigate(
                R.id.action_promoCodeFragment_to_editPromoCodeDialog,
                bundleOf("ACTION" to action)
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collecting runs only while the view is at least started: it is cancelled on stop and
            // starts over on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.value.promoCode.collect { code ->
                    binding.promoCodeValue.text = code.orEmpty()
                    // The code is edited and shared only once it is known.
                    binding.promoCodeEdit.isVisible = code != null
                    binding.promoCodeShare.isVisible = code != null
                    // Set again for each code, so a tap always shares the latest one.
                    binding.promoCodeShare.setOnClickListener {
                        // Does nothing if the fragment is detached at the time of the tap. The
                        // template's arguments are the code, the firm name and the friend's
                        // description, in that order.
                        context?.shareText(
                            Localization.instance().format(
                                "inviteFriendMessageTemplate",
                                code.orEmpty(),
                                viewModel.value.firmName,
                                promoAction.descriptionForFriend
                            )
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val ACTION_TAG = "PromocodeFragment::ACTION_TAG"

        /**
         * Wraps the action as a parcelable under ACTION_TAG, the key that action reads.
         */
        fun createArguments(action: PromoAction): Bundle = bundleOf(ACTION_TAG to action.toParcelable())
    }
}
