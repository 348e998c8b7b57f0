package com.calrarex.payments.methodselector.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import unnamed.PaymentMethodsViewModel
import unnamed.viewModelFactoryOf

/**
 * Fragment that hosts the payment selector main interface.
 */
public class PaymentMethodsSelectorHostFragment : Fragment() {

    /**
     * The view model is scoped to this fragment, so it survives configuration changes and the
     * initializer runs only when no instance is stored yet.
     */
    private val viewModel: PaymentMethodsViewModel by viewModels {
        viewModelFactoryOf(PaymentMethodsSelectorViewModelInitializer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The Compose view is built fresh on each view creation; state kept in the view model
        // outlives it.
        return ComposeView(requireContext()).apply {
            setContent {
                BottomSheetContent(viewModel)
            }
        }
    }

}
