/*
 * Shows the payment method selector reached from the menu. It is built like the order flow's host
 * but uses its own initializer and callbacks. Closing pops this fragment off the back stack, and
 * card actions go to CardSelectedAction. The alert and web view routes use action ids declared for
 * this menu destination.
 */
package com.calrarex.payments.methodselector.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import telsanix.taxi.isq.R
import unnamed.CardSelectedAction
import unnamed.PaymentMethodsSelector
import unnamed.ShowPaymentAlertAction
import unnamed.WebViewOpener
import unnamed.PaymentMethodsViewModel
import unnamed.navigateTo
import unnamed.viewModelFactoryOf

/**
 * Fragment that hosts the menu payment selector main interface.
 */
public class MenuPaymentMethodsSelectorHostFragment : Fragment() {

    /**
     * This view model is scoped to this fragment, so it is a separate instance from the one in the
     * order flow's selector, even though both have the same type.
     */
    val viewModel: PaymentMethodsViewModel by viewModels {
        viewModelFactoryOf(MenuPaymentMethodsSelectorViewModelInitializer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MenuContent(viewModel)
            }
        }
    }

    /**
     * The methods from the drawer: a pick makes a method the selected one, add card opens the
     * bank's page, a card its actions and the pin code its sheet.
     */
    @Composable
    private fun MenuContent(viewModel: PaymentMethodsViewModel) {
        // onBonusClick is an empty lambda, so a bonus tap in this host changes no state and
        // navigates nowhere, unlike the order flow's host.
        PaymentMethodsSelector(
            viewModel = viewModel,
            onDismiss = { findNavController().popBackStack() },
            onBonusClick = {},
            onAddCardClick = { viewModel.addCard(false) },
            onShowAlert = ShowPaymentAlertAction(this, viewModel, R.id.action_menuPaymentMethodsSelectorHostFragment_to_alertFragment),
            onShowWebView = WebViewOpener(this, viewModel, R.id.action_menuPaymentMethodsSelectorHostFragment_to_bottomSheetWebViewDialogHostFragment),
            onCardActionsClick = CardSelectedAction(this),
            onPinCodeClick = { findNavController().navigateTo(R.id.pinCodeSelectorHostFragment) },
        )
    }
}
