/*
 * A screen where the user enters another person's phone number, either by typing into a masked
 * phone field or by picking a device contact. The fragment is both the phone field's data source
 * and its delegate: the field reads masks from the view model's masks flow, reports picks back
 * through selectMask, and the view model's selectedMask flow then pushes the chosen mask into the
 * field. Picking a contact is a chain: a click requests READ_CONTACTS, a grant opens the picker,
 * and the returned number is checked against the field before being set. Dependencies are pulled
 * in onViewCreated, so factory must be assigned before the view model is first touched.
 */
package com.calrarex.order_wishes.order_for_friend

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.calrarex.coremobile.setSize
import com.calrarex.order_wishes.databinding.FragmentOrderForAnotherPersonBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import com.calrarex.telsanix_client_core.widgets.YandexLikeInfoDialog
import java.util.Objects
import telsanix.taxi.isq.R
import unnamed.AppLifecycleEvent
import unnamed.AppLifecycleEvents
import unnamed.IconSpec.IconBuilder
import unnamed.IconSpec.IconColor
import unnamed.Localizations
import unnamed.LogLevel
import unnamed.Logger
import unnamed.Mask
import unnamed.MaskDataSource
import unnamed.MaskDelegate
import unnamed.OrderForAnotherPersonViewModel
import unnamed.OrderForAnotherPersonViewModelFactory
import unnamed.OrderWishesComponent
import unnamed.PhoneContactsSource
import unnamed.PickContactContract
import unnamed.RotatingDrawable
import unnamed.collectFlowWithLifecycle
import unnamed.componentHolder
import unnamed.dismiss
import unnamed.navigateSafe
import unnamed.setDrawable
import unnamed.translations
import unnamed.viewBinding

class OrderForAnotherPersonFragment :
    BaseFragment(),
    MaskDataSource,
    MaskDelegate {

    lateinit var phoneContactsSource: PhoneContactsSource

    lateinit var factory: OrderForAnotherPersonViewModelFactory

    val binding by viewBinding(FragmentOrderForAnotherPersonBinding::bind)

    /**
     * Lazy, so the view model is built on first access; that must come after factory is assigned
     * in onViewCreated, or the lateinit factory throws.
     */
    val viewModel by lazy {

        ViewModelProvider(viewModelStore, factory).get(OrderForAnotherPersonViewModel::class.java)
    }

    /**
     * When true, the next mask coming from selectedMask is swallowed once and the flag is reset.
     */
    var suppressMaskUpdate = false
    /**
     * Set by the background event collector and consumed by applyMaskFromMaskPicker.
     */
    var returnedFromBackground = false

    /**
     * Returns the current value of the masks flow synchronously, so the field sees whatever list
     * the view model holds at that moment.
     */
    override fun getMasks(): List<Mask> {

        return viewModel.masks.value
    }

    override fun onMaskSelected(mask: Mask) {

        viewModel.selectMask(mask)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The arrow is shown turned by 180 degrees, either on the existing rotating drawable or on
        // a new wrapper.
        var arrow = IconBuilder(R.drawable.ic_arrow_material, color = IconColor.standard()).build()
        // Reuses an existing rotating wrapper instead of wrapping it again
        if (arrow is RotatingDrawable) {
            arrow.degrees = 180
            arrow.invalidateSelf()
        } else {
            arrow = RotatingDrawable(arrow).apply {
                degrees = 180
                invalidateSelf()
            }
        }
        binding.chooseContact.setDrawable(arrow)

        // Takes the dependencies directly from the feature component
        val dependencies = (componentHolder(this).component as OrderWishesComponent).dependencies
        // requireNonNull throws a NullPointerException with this message if the component returns
        // null.
        phoneContactsSource = Objects.requireNonNull(dependencies.phoneContactsSource(), "Cannot return null from a non-@Nullable component method")
        factory = OrderForAnotherPersonViewModelFactory(Objects.requireNonNull(dependencies.orderWishesRepository(), "Cannot return null from a non-@Nullable component method"))

        // Stretches the bottom sheet container to fill the parent in both directions.
        parentBinding.yandexLikeBottomsheetContainer.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.chooseContact.setOnClickListener {

            // The contact picker is only opened from the permission result callback, never
            // directly.
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        }

        binding.phoneField.setDelegate(this)

        binding.accept.text = Localizations.text("core-actions", "accept")
        binding.titleView.setText(translations().translate("whoWillRide"))
        binding.chooseContact.text = translations().translate("chooseFromContacts")

        binding.phoneField.setDataSource(this)

        binding.accept.setOnClickListener {

            findNavController().navigateUp()
        }

        dismissCallback = { activity?.dismiss() }

        // Each new masks value makes the field re-read getMasks.
        collectFlowWithLifecycle(viewModel.masks) {

            binding.phoneField.refreshItems()
        }

        // Mask.EMPTY is treated as no selection and is not applied.
        collectFlowWithLifecycle(viewModel.selectedMask) { mask ->

            if (mask != Mask.EMPTY) applyMaskFromMaskPicker(mask)
        }

        // Collected from the CREATED state, so the collector stays active while the fragment is
        // created but not started, which is when background events arrive.
        collectFlowWithLifecycle(AppLifecycleEvents.observe(), Lifecycle.State.CREATED) { event ->

            if (event === AppLifecycleEvent.DidEnterBackground) returnedFromBackground = true
        }
    }

    override fun onBottomInsetChanged(bottomInset: Int) {

        binding.content.setPadding(0, 0, 0, bottomInset)
    }

    override fun layoutRes(): Int {

        return R.layout.fragment_order_for_another_person
    }

    override fun onKeyboardStateChanged(isVisible: Boolean) {}

    /**
     * The checks run in order: if both flags are set, the first call clears only
     * suppressMaskUpdate, the second clears returnedFromBackground, and only the third applies a
     * mask.
     */
    private fun applyMaskFromMaskPicker(mask: Mask) {

        if (suppressMaskUpdate) {
            suppressMaskUpdate = false
            return
        }

        // The first mask update after coming back from the background is skipped
        if (returnedFromBackground) {

            returnedFromBackground = false
            return
        }

        binding.phoneField.applyMask(mask)
    }

    /**
     * Launchers are registered as property initializers, during fragment construction, which the
     * Activity Result API requires before the fragment is created.
     */
    private val contactPickerLauncher = registerForActivityResult(PickContactContract()) { contactPhone ->

        onContactPhoneSelected(contactPhone)
    }

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->

        if (granted) {
            contactPickerLauncher.launch(null)
        }
    }

    private fun onContactPhoneSelected(contactPhone: String) {

        // A number whose length differs from the field's valid symbol count, for example 12
        // characters against a count of 10, opens an info dialog and leaves the field unchanged.
        if (contactPhone.length != binding.phoneField.validSymbolsCount) {

            findNavController().navigateSafe(R.id.action_orderForAnotherPersonFragment_to_yandexLikeInfoDialog, YandexLikeInfoDialog.createArgs(translations().translate("invalidPhoneFromContacts")))
            return
        }

        Logger.log(LogLevel.DEBUG, null, null, "Phone from contacts without regex: $contactPhone")
        binding.phoneField.setPhoneNumber(contactPhone)
    }
}
