/*
 * Shows the friends invited through a promo action, which arrives as a parcelable fragment
 * argument, and lets the user share an invitation. When the view is created, the fragment takes a
 * view model factory from the component, hands the unwrapped action to the view model and collects
 * its state while the view is at least STARTED. Each state sets the empty placeholder, rebuilds
 * the list and rebinds the invite button.
 */
package com.calrarex.promo_actions.invited_friends

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import telsanix.taxi.isq.databinding.FragmentInvitedFriendsBinding
import kotlinx.coroutines.launch
import telsanix.client.core.parcelable.ParcelablePromoAction
import telsanix.taxi.isq.R
import unnamed.CoroutineUtils
import unnamed.InvitedFriendsAdapter
import unnamed.InvitedFriendsViewModel
import unnamed.Localization
import unnamed.argument
import unnamed.debug
import unnamed.shareText

/**
 * Экран со списком приглашённых друзей и кнопкой, чтобы пригласить ещё.
 */
class InvitedFriendsFragment : Fragment(R.layout.fragment_invited_friends) {

    companion object {
        private const val PROMO_ACTION = "InvitedFriendsFragment::PromoActionValuesKey"
    }

    /**
     * Must be assigned before viewModel is first read, because the viewModels lambda reads it
     * lazily and an unset lateinit throws.
     */
    lateinit var factory: ViewModelProvider.Factory

    private val viewModel: InvitedFriendsViewModel by viewModels { factory }
    private val action: ParcelablePromoAction by argument(PROMO_ACTION)

    private val binding by viewBinding(FragmentInvitedFriendsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Перехватываем нажатия, чтобы они не проходили к экрану под фрагментом
        view.setOnClickListener { }
        debug("PromoDebug: InvitedFriendsFragment onViewCreated")

        // Has to run before the viewModel access below, which creates the view model through this
        // factory.
        factory = CoroutineUtils.component(this).dependencies.viewModelFactory.get()

        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        viewModel.setPromoAction(action.unwrap())

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so the
            // binding is not updated while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state
                    .collect { state ->

                        binding.progress.visibility = View.GONE
                        // An empty friends list shows the placeholder, and a non-empty one hides
                        // it.
                        binding.noInvitedFriends.visibility = if (state.friends.isEmpty()) View.VISIBLE else View.GONE

                        with(binding.list) {
                            // A new layout manager and adapter are set on every emission, so the
                            // whole list is replaced.
                            layoutManager = LinearLayoutManager(requireContext())
                            adapter = InvitedFriendsAdapter(state.friends)
                        }

                        // The listener is replaced on each state, so the message uses the latest
                        // promo code and firm name.
                        binding.inviteMoreFriends.setOnClickListener {
                            val invitationText = Localization.instance().format(
                                    "inviteFriendMessageTemplate",
                                    state.promoCode,
                                    state.firmName,
                                    action.unwrap().descriptionForFriend
                            )
                            // If the fragment is detached, context is null and nothing is shared.
                            context?.shareText(invitationText)
                        }
                    }
            }
        }
    }
}
