/*
 * A bottom sheet where the user types a phone number for the person who will ride, or picks one
 * from contacts, and then passes it to the order flow. onViewCreated sets up the services from the
 * application component before it first reads viewModel, because the lazy view model needs
 * factory. Three collectors run on the view lifecycle. One refreshes the phone field when the
 * country list changes, one rebinds it to the selected country, and one watches app events so the
 * first country update after the app returns from background is skipped. The fragment also acts as
 * the phone field's delegate and its country data source.
 */
package telsanix.client.order.wishes.order_for_friend

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.databinding.FragmentOrderForAnotherPersonBinding
import telsanix.taxi.isq.R
import unnamed.AppLifecycleEvent
import com.calrarex.coremobile.applifecycle.AppLifecycleOwnerImpl as AppLifecycleHolder
import unnamed.ContactPickContract
import unnamed.Country
import unnamed.DrawableSpec
import unnamed.EnterPhoneViewModel
import unnamed.Localization2
import unnamed.Logger2
import unnamed.OrderStateListener
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission as PermissionContract
import unnamed.CountryDataSource as PhoneDataSource
import unnamed.SettingsService
import unnamed.SingleModelFactory
import unnamed.Translations
import unnamed.YandexLikeBottomSheetDialog
import unnamed.mirror
import unnamed.requireApplicationComponent
import unnamed.requireOrderFlow
import unnamed.setEndDrawable
import unnamed.hideKeyboard
import androidx.activity.result.launch
import android.net.Uri
import unnamed.readContactPhone
import unnamed.setSize

class OrderForAnotherPersonFragment : YandexLikeBottomSheetDialog(),
    PhoneDataSource,
    OrderStateListener {

    /**
     * Assigned in onViewCreated and must be set before viewModel is first read, or lateinit access
     * throws.
     */
    lateinit var factory: SingleModelFactory

    lateinit var appRouter: SettingsService

    /**
     * Lazy so that creation waits until factory has been assigned in onViewCreated.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, factory).get(EnterPhoneViewModel::class.java)
    }

    private val binding by viewBinding(FragmentOrderForAnotherPersonBinding::bind)

    /**
     * Set when the app goes to background and cleared by the next non-empty country update, which
     * then leaves the phone field untouched.
     */
    private var wasInBackground = false
    /**
     * Checked before wasInBackground, so while it is true one update clears only this flag.
     */
    private var skipNextPhoneSync = false

    override val contentLayoutId: Int get() = R.layout.fragment_order_for_another_person

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.chooseContact.setEndDrawable(
            DrawableSpec.ResourceSpec(
                R.drawable.ic_arrow_material,
                size = DrawableSpec.Size2.defaultSize()
            ).createDrawable().mirror()
        )
        with(requireApplicationComponent()) {
            appRouter = settingsService()
            factory = SingleModelFactory(viewModelDependency())
        }
        parentBinding.yandexLikeBottomsheetContainer.setSize(-1, -1)
        with(binding) {
            chooseContact.setOnClickListener {
                contactPickerLauncher.launch()
            }
            phoneField.delegate = this@OrderForAnotherPersonFragment
            accept.text = Translations.get("core-actions", "accept")
            titleView.text = Localization2.current().text("whoWillRide")
            chooseContact.text = Localization2.current().text("chooseFromContacts")
            phoneField.dataSource = this@OrderForAnotherPersonFragment
            accept.setOnClickListener {
                // Sends the field's current number as it stands, without the length check that
                // contact numbers go through.
                requireOrderFlow().sendPhone(phoneField.getPhoneNumber())
            }
        }

        // Hides the keyboard on dismiss, but only while the fragment is still attached to an
        // activity.
        onDismissListener = {
            activity?.let(::hideKeyboard)
        }

        val countriesFlow = viewModel.countries
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and starts again from
            // scratch on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                countriesFlow.collect {
                    binding.phoneField.refreshCountries()
                }
            }
        }
        val phoneMaskFlow = viewModel.selectedCountry
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                phoneMaskFlow.collect { mask ->
                    // A pending skip flag swallows one update instead of rebinding the field
                    if (mask != Country.EMPTY) {
                        // The first true branch wins. For example, after a trip to background,
                        // update A only clears wasInBackground and the user's input stays. Update
                        // B then binds the field.
                        when (true) {
                            skipNextPhoneSync -> {
                                skipNextPhoneSync = false
                            }
                            wasInBackground -> {
                                wasInBackground = false
                            }
                            else -> {
                                binding.phoneField.bindCountry(mask)
                            }
                        }
                    }
                }
            }
        }

        val lifecycleEvents = AppLifecycleHolder.lifecycleEvents()
        viewLifecycleOwner.lifecycleScope.launch {
            // Uses CREATED rather than STARTED because going to background stops the view, and a
            // STARTED collector would be suspended just when this event arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                lifecycleEvents.collect {
                    if (it == AppLifecycleEvent.DidEnterBackground) {
                        wasInBackground = true
                    }
                }
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created. A null
     * result, meaning no contact was picked, is ignored.
     */
    private val contactPickerLauncher = registerForActivityResult(ContactPickContract()) {
        it?.let(::applyContactPhone)
        Unit
    }

    /** The picked contact's phone number, when it has one. */
    private fun applyContactPhone(contact: Uri) {
        // A contact without a readable phone is silently ignored.
        readContactPhone(requireContext(), contact)?.let(::applyContactPhone)
    }

    private fun applyContactPhone(phoneData: String) {
        val maxLength = binding.phoneField.getValidSymbolsCount()
        // The length must match exactly. If the field reports 10 symbols, a 12-character number
        // that includes a prefix is rejected with an alert.
        if (phoneData.length != maxLength) {
            AlertFragment.show(
                this,
                R.id.action_orderForAnotherPersonFragment_to_alertFragment,
                Localization2.current().text("invalidPhoneFromContacts")
            )
            return
        }
        Logger2.log("Phone from contacts without regex: $phoneData")
        binding.phoneField.setPhoneNumber(phoneData)
    }

    /**
     * Launches the contact picker only when permission is granted, and a denial does nothing.
     */
    private val permissionLauncher = registerForActivityResult(PermissionContract()) {
        if (it) {
            contactPickerLauncher.launch()
        }
        Unit
    }

    override fun getCountries(): List<Country> {
        // Returns the current snapshot synchronously rather than waiting for a load.
        return viewModel.countries.value
    }

    override fun setLoading(loading: Boolean) {
    }

    override fun onOrderUpdated(mask: Country) {
        // Passes the country from an order update to the view model.
        viewModel.onGetCountries(mask)
    }

    /**
     * Sets only the bottom padding and resets the other three sides to zero.
     */
    override fun animateBottomPadding(padding: Int) {
        binding.content.setPadding(0, 0, 0, padding)
    }
}
