/*
 * Shows the order flow's payment method selector as Compose content inside a fragment. The
 * fragment owns a view model built by PaymentMethodsSelectorViewModelInitializer. It passes that
 * view model and a set of click callbacks to PaymentMethodsSelector, and each callback either
 * calls the view model or navigates away from this fragment's destination.
 */
package com.calrarex.payments.methodselector.bottomsheet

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
import unnamed.FragmentDismissAction
import unnamed.OpenBonusPickerAction
import unnamed.PaymentMethodsSelector
import unnamed.PaymentMethodsSelectorHandler
import unnamed.PaymentMethodsViewModel
import unnamed.ShowPaymentAlertAction
import unnamed.WebViewOpener
import unnamed.navigateTo
import unnamed.viewModelFactoryOf

/**
 * Fragment that hosts the payment selector main interface.
 */
public class PaymentMethodsSelectorHostFragment : Fragment() {

    /**
     * The view model is created lazily on first read and kept in this fragment's ViewModelStore.
     * The factory lambda is used only while no instance is stored, so it is not rebuilt each time
     * the view is recreated.
     */
    val viewModel: PaymentMethodsViewModel by viewModels {
        viewModelFactoryOf(PaymentMethodsSelectorViewModelInitializer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The UI is a ComposeView rather than an inflated layout. requireContext does not throw
        // here because the fragment is attached to its host by the time onCreateView runs.
        return ComposeView(requireContext()).apply {
            setContent {
                BottomSheetContent(viewModel)
            }
        }
    }

    /**
     * The order's selector: a method picked here is the order's; add card opens the bank's page, a
     * card its actions and the pin code its sheet.
     */
    @Composable
    private fun BottomSheetContent(viewModel: PaymentMethodsViewModel) {
        // FragmentDismissAction, OpenBonusPickerAction and PaymentMethodsSelectorHandler receive
        // this fragment. The alert and web view actions also get action ids declared for this
        // fragment's destination. The pin code lambda looks up the nav controller only when it is
        // clicked.
        PaymentMethodsSelector(
            viewModel = viewModel,
            onDismiss = FragmentDismissAction(this),
            onBonusClick = OpenBonusPickerAction(this),
            onAddCardClick = { viewModel.addCard(false) },
            onShowAlert = ShowPaymentAlertAction(this, viewModel, R.id.action_paymentMethodsSelectorHostFragment_to_alertFragment),
            onShowWebView = WebViewOpener(this, viewModel, R.id.action_paymentMethodsSelectorHostFragment_to_bottomSheetWebViewDialogHostFragment),
            onCardActionsClick = PaymentMethodsSelectorHandler(this),
            onPinCodeClick = { findNavController().navigateTo(R.id.pinCodeSelectorHostFragment) },
        )
    }
}
