/*
 * Shows a dialog for choosing a payment method and keeps its views in step with PaymentsViewModel.
 * onViewCreated fills in the static text, then starts four lifecycle-bound coroutines whose
 * collector sinks push the methods, bonuses, selected method and add-card visibility into the
 * views. Clicks are routed either to navigation destinations or to viewModel.selectMethod. Card
 * methods may first open a confirmation dialog whose result comes back through a fragment result
 * listener. LiveData observers handle closing the host activity, the OK button label and the font
 * sizes.
 */
package com.calrarex.payments.methodselector

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.calrarex.domain.payments.PaymentMethod
import com.calrarex.payments.cardactions.CardActionsFragment
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import com.calrarex.telsanix_client_core.widgets.BottomSheetTitleView
import com.calrarex.telsanix_client_core.widgets.CardViewProgress
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import unnamed.Bonuses
import unnamed.BonusesResultListener
import unnamed.FontSettings
import unnamed.FontSize
import unnamed.PaymentConfirmResultListener
import unnamed.PaymentMethodDialogBinding
import unnamed.PaymentsComponent
import unnamed.PaymentsViewModel
import unnamed.TextIcon
import unnamed.Translator
import unnamed.findComponentHolder
import unnamed.localization
import unnamed.setStartIcon
import unnamed.textSizeOf
import unnamed.viewBinding
import telsanix.taxi.isq.R

class PaymentsFragment : BaseFragment() {
    override fun layoutId(): Int = R.layout.payment_method_dialog

    /**
     * Assigned only at the start of onViewCreated. Reading it earlier throws
     * UninitializedPropertyAccessException, so nothing may touch viewModel before that assignment.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily, and the factory lambda reads viewModelFactory only on first access. The
     * fragment therefore depends on onViewCreated setting the factory before any other use.
     */
    private val viewModel: PaymentsViewModel by viewModels { viewModelFactory }

    // Binds the dialog views, failing with the name of the first missing id.
    private val binding: PaymentMethodDialogBinding by viewBinding { _: PaymentsFragment ->
        val rootView = requireView()
        // missingId is updated just before each lookup, so when a lookup returns null it names
        // that view. For example, if every view up to ok is found but ok is absent, missingId is
        // R.id.ok when the exception is thrown.
        var missingId = R.id.add_card
        val addCard = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.add_card)
        if (addCard != null) {
            missingId = R.id.background
            val background = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.background)
            if (background != null) {
                missingId = R.id.main_view
                val mainView = ViewBindings.findChildViewById<PaymentMethodsViewImpl>(rootView, R.id.main_view)
                if (mainView != null) {
                    missingId = R.id.menu_root
                    val menuRoot = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.menu_root)
                    if (menuRoot != null) {
                        missingId = R.id.ok
                        val ok = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.ok)
                        if (ok != null) {
                            missingId = R.id.progress
                            val progress = ViewBindings.findChildViewById<CardViewProgress>(rootView, R.id.progress)
                            if (progress != null) {
                                missingId = R.id.title_view
                                val titleView =
                                    ViewBindings.findChildViewById<BottomSheetTitleView>(rootView, R.id.title_view)
                                if (titleView != null) {
                                    // The root is cast to FrameLayout, so a layout with a
                                    // different root type fails here with ClassCastException
                                    // instead of the NullPointerException below.
                                    return@viewBinding PaymentMethodDialogBinding(
                                        rootView as FrameLayout,
                                        addCard,
                                        background,
                                        mainView,
                                        menuRoot,
                                        ok,
                                        progress,
                                        titleView
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName yields the full
        // package:type/entry name for the message.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must stay ahead of every viewModel access in this method, because the first access
        // builds the view model through this factory.
        viewModelFactory = (findComponentHolder().component as PaymentsComponent).viewModelFactory()
        expanded = true
        onSlide = { _: Float -> }
        binding.titleView.setText(localization().text("title"))
        binding.addCard.text = localization().text("addCard")
        setStartIcon(
            binding.addCard,
            TextIcon.Resource(R.drawable.ic_plus, R.color.colorIconPrimary, TextIcon.Size.standard()).build()
        )
        binding.ok.setOnClickListener {
            findNavController().navigateUp()
        }
        // Only a true event finishes the host activity; false is ignored in finish.
        viewModel.closeEvent.observe(viewLifecycleOwner, this::finish)
        // Each collector below runs while the view is at least STARTED. It is cancelled when the
        // view drops below that state and restarted when it returns.
        val state = Lifecycle.State.STARTED
        val methods = viewModel.methods
        // Each flow gets its own coroutine, because collect suspends and would block any flow
        // collected after it in the same block.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(state) {
                methods.collect(MethodsCollectorSink(fragment = this@PaymentsFragment))
            }
        }
        val bonuses = viewModel.bonuses
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(state) {
                bonuses.collect(BonusesCollectorSink(fragment = this@PaymentsFragment))
            }
        }
        val selectedMethod = viewModel.selectedMethod
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(state) {
                selectedMethod.collect(SelectedMethodCollectorSink(fragment = this@PaymentsFragment))
            }
        }
        val isAddCardVisible = viewModel.isAddCardVisible
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(state) {
                isAddCardVisible.collect(AddCardVisibilityCollectorSink(fragment = this@PaymentsFragment))
            }
        }
        // true shows the "ok" text and false shows the "continue" text.
        viewModel.buttonState.observe(viewLifecycleOwner, Observer {
            binding.ok.text = if (it) localization().text("ok") else localization().text("continue")
        })
        // The destination depends on the type of the method selected at click time. A null
        // selection, or any type other than Card, GooglePay or PinCode, goes to the YooKassa
        // add-card screen.
        binding.addCard.setOnClickListener {
            findNavController().navigate(
                resId = when (getSelectedMethod()) {
                    is PaymentMethod.Card -> R.id.action_paymentsFragment_to_addCardFragment
                    is PaymentMethod.GooglePay -> R.id.action_paymentsFragment_to_googlePaySelector
                    is PaymentMethod.PinCode -> R.id.action_paymentsFragment_to_pinCodeSelector
                    else -> R.id.action_paymentsFragment_to_yooKassaAddCardFragment
                }
            )
        }
        // The result listener is registered before navigating so the bonuses picker's result is
        // delivered here. Registering again under the same key replaces the earlier listener.
        binding.mainView.setBonusesClick {
            parentFragmentManager.setFragmentResultListener(
                "BonusesBottomSheet::RESULT",
                this@PaymentsFragment,
                BonusesResultListener("BonusesBottomSheet::RESULT", this@PaymentsFragment)
            )
            findNavController().navigate(resId = R.id.action_paymentsFragment_to_bonuses_picker_nav_graph)
        }
        // Only GooglePay, Card and PinCode can go through the branch below. Every other method
        // type is selected immediately.
        binding.mainView.setMethodClick {
            if (it is PaymentMethod.GooglePay || it is PaymentMethod.Card || it is PaymentMethod.PinCode) {
                // PinCode navigates to its selector and skips the confirmation logic below.
                if (it is PaymentMethod.PinCode) {
                    findNavController().navigate(R.id.action_paymentsFragment_to_pinCodeSelector)
                    return@setMethodClick
                }
                // A non-empty confirmation message opens an alert dialog, and
                // PaymentConfirmResultListener holds the clicked method until the dialog answers.
                // An empty message selects the method directly.
                val title = viewModel.paymentConfig.confirmationMessage().value
                if (title.isNotEmpty()) {
                    parentFragmentManager.setFragmentResultListener(
                        "YandexLikeAlertDialog::RESULT",
                        this@PaymentsFragment,
                        PaymentConfirmResultListener("YandexLikeAlertDialog::RESULT", this@PaymentsFragment, it)
                    )
                    // The confirm label is the literal "OK", while the cancel label comes from
                    // Translator.
                    findNavController().navigate(
                        resId = R.id.action_paymentsFragment_to_yandexLikeAlertDialog,
                        args = bundleOf(
                            "TITLE" to title,
                            "YES_TEXT" to "OK",
                            "NO_TEXT" to Translator.translate("core-actions", "cancel"),
                        )
                    )
                } else {
                    viewModel.selectMethod(it)
                }
            } else {
                viewModel.selectMethod(it)
            }
        }
        // The clicked card is wrapped as a Parcelable under the key
        // "CardActionsFragment::cardToDelete", which is built from three concatenated parts.
        binding.mainView.setCardDeleteClick {
            findNavController().navigate(
                resId = R.id.action_paymentsFragment_to_cardActionsFragment,
                args = Bundle().apply {
                    putParcelable(
                        "CardActionsFragment" + "::" + "cardToDelete",
                        CardActionsFragment.ParcelableCard(it)
                    )
                }
            )
        }
        // Both the add-card text and the OK button take the FontSize.L entry of the current sizes
        // each time the sizes change.
        FontSettings.sizes().observe(viewLifecycleOwner) { fontSizes ->
            binding.addCard.setTextSize(textSizeOf(fontSizes[FontSize.L]))
            binding.ok.setTextSize(textSizeOf(fontSizes[FontSize.L]))
        }
    }

    /**
     * Returns the flow's current value, which the when in the add-card click handler treats as
     * possibly null by falling through to its else branch.
     */
    private fun getSelectedMethod() = viewModel.selectedMethod.value

    /**
     * A false result leaves the activity open; activity is null-checked in case the fragment is
     * detached.
     */
    private fun finish(isSuccess: Boolean) {
        if (isSuccess) {
            activity?.finish()
        }
    }

    /**
     * Each sink keeps a reference to the fragment and reads binding when a value is emitted. The
     * casts are unchecked, so a value of another type fails with ClassCastException at the cast.
     */
    private class MethodsCollectorSink<T>(private val fragment: PaymentsFragment) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val paymentMethods = value as List<PaymentMethod>
            fragment.binding.mainView.setMethods(paymentMethods)
        }
    }

    /**
     * Forwards each Bonuses value to mainView.
     */
    private class BonusesCollectorSink<T>(private val fragment: PaymentsFragment) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val bonuses = value as Bonuses
            fragment.binding.mainView.setBonuses(bonuses)
        }
    }

    /**
     * Passes each emitted method to mainView so it can mark the selection.
     */
    private class SelectedMethodCollectorSink<T>(private val fragment: PaymentsFragment) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val method = value as PaymentMethod
            fragment.binding.mainView.setSelectedMethod(method)
        }
    }

    private class AddCardVisibilityCollectorSink<T>(private val fragment: PaymentsFragment) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val visible = value as Boolean
            // GONE removes the add-card view from layout rather than only hiding it.
            fragment.binding.addCard.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
