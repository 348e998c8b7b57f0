/*
 * Hosts the card actions screen for one payment card. The card arrives as a Parcelable under the
 * "CARD" argument key, written by navigateToCardActions. The lazily created CardActionsViewModel
 * combines that card with the payment methods remote data source from PaymentServicesHolder.
 * onCreateView hands this fragment to CardActionsContent inside a ComposeView, so the view model
 * is typically first reached from the Compose content.
 */
package com.calrarex.payments.cardactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import telsanix.client.domain.payments.PaymentMethod
import unnamed.CardActionsContent
import unnamed.CardActionsViewModel
import unnamed.ChatActions
import unnamed.PaymentServicesHolder
import unnamed.viewModelFactoryOf
import unnamed.navigateTo

class CardActionsHostFragment : Fragment() {

    /**
     * The key must stay in step with the putParcelable call in navigateToCardActions.
     */
    private val card: PaymentMethod.Card by ChatActions.argument(this, "CARD", null)

    /**
     * Refers to the fragment itself. It is used for the view model store and the default creation
     * extras.
     */
    private val owner by lazy(LazyThreadSafetyMode.NONE) { this@CardActionsHostFragment }
    val viewModel: CardActionsViewModel by createViewModelLazy(
        CardActionsViewModel::class, { owner.viewModelStore },
        factoryProducer = {
            viewModelFactoryOf {
                // Runs only when the store lacks a CardActionsViewModel. The card argument is read
                // at that moment, so the arguments must already be set.
                val paymentsService = PaymentServicesHolder.services.methodsRemoteDatasource()
                CardActionsViewModel(paymentsService, card)
            }
        },
        extrasProducer = {
            owner
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setContent { CardActionsContent(this@CardActionsHostFragment) }
    }

    companion object {
        /**
         * The destination or action id comes from the caller rather than being fixed here. This
         * lets any fragment with a route to this screen reuse the helper.
         */
        fun Fragment.navigateToCardActions(@IdRes navigationId: Int, card: PaymentMethod.Card) =
            findNavController().navigateTo(navigationId, Bundle().apply {
                putParcelable("CARD", card)
            })
    }
}
