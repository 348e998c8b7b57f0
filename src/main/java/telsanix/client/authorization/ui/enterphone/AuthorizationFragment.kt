/*
 * Runs the phone-number login sheet, whose animated root layout moves between a start scene with
 * messenger buttons and an end scene with phone entry. onViewCreated first takes the services from
 * the authorization component, then wires the views and collects view-model flows for as long as
 * the view is started or resumed. Those flows drive the next button, the selected country, the
 * country list, one-shot events and the messenger configuration. The phone widget calls back
 * through the methods at the bottom, and the sheet reports CLOSE or SUCCESSFULLY_AUTHORIZED
 * through its dismiss listener.
 */
package telsanix.client.authorization.ui.enterphone

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import telsanix.client.core.alert.AlertFragment
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.FragmentAuthorizationBinding
import unnamed.AppModuleInfo
import unnamed.AuthorizationClickListener
import unnamed.AuthorizationViewModel
import unnamed.Country
import unnamed.DrawableSpec
import unnamed.EnterPhoneViewModel
import unnamed.CountryDataSource
import unnamed.OfferLinkClickHandler
import unnamed.OrderStateListener
import unnamed.PasswordMethodResultListener
import unnamed.FirmsService
import unnamed.LanguagePickerItems
import unnamed.LanguageSelectListener
import unnamed.LocalStrings
import unnamed.SpannableTextBuilder
import unnamed.Logger2
import unnamed.SingleModelFactory
import unnamed.TransitionListenerAdapter
import unnamed.YandexLikeBottomSheetDialog
import unnamed.appComponent
import unnamed.dpToPx
import unnamed.getColorInt
import unnamed.getLocale
import unnamed.hideKeyboard
import unnamed.requireFromComponent
import unnamed.sendResult
import unnamed.setSize
import unnamed.showKeyboard
import unnamed.openUri
import by.kirich1409.viewbindingdelegate.viewBinding

/**
 * Acts as the phone widget's listener and country source, so the widget talks to
 * EnterPhoneViewModel only through this fragment.
 */
class AuthorizationFragment: YandexLikeBottomSheetDialog(),
    OrderStateListener,
    CountryDataSource
{

    // The four lateinit fields below are assigned at the start of onViewCreated; reading any of
    // them earlier throws UninitializedPropertyAccessException.
    lateinit var firmsService: FirmsService

    lateinit var factory: ViewModelProvider.Factory
    lateinit var appModuleInfo: AppModuleInfo
    lateinit var enterPhoneFactory: SingleModelFactory

    override val contentLayoutId: Int
        get() = R.layout.fragment_authorization

    // Created lazily on first access with factory, so factory must already be set by then.
    val authViewModel by viewModels<AuthorizationViewModel> { factory }
    private val enterPhoneViewModel by viewModels<EnterPhoneViewModel> { enterPhoneFactory }

    // The last non-empty country bound to the phone widget, used to decide whether a typed number
    // is put back after rebinding.
    private var lastCountry: Country? = null
    // True between a transition's start and completion, so handleBack can treat a half-finished
    // animation like the end scene.
    private var isSceneTransitioning = false

    // Binds to requireView(), so it is usable only while the view exists.
    val binding by viewBinding { FragmentAuthorizationBinding.bind(requireView()) }

    // Base64-encoded JSON with the current firm and project
    fun buildLoginParams(): String {
        // Both lookups assert getSelectedFirm() is non-null, so opening this sheet or tapping a
        // messenger button with no current firm throws. The project id is quoted and the firm ids
        // are not, giving for example {"f":12,"s":3,"p":"abc"}.
        val params = "{\"f\":${firmsService.getSelectedFirm()!!.id},\"s\":${firmsService.getSelectedFirm()!!.serviceId},\"p\":\"${appModuleInfo.projectId}\"}"
        // Logs the plain JSON before it is encoded.
        Logger2.log("Params: $params")
        // Base64.DEFAULT wraps long output and ends it with a newline, so the returned string
        // carries a trailing line break.
        return Base64.encodeToString(params.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    // Both branches return false; the branch only decides between animating back to the start
    // scene and closing the sheet.
    override fun handleBack(): Boolean {
        // With messengers disabled the start scene is never offered, so back always closes;
        // otherwise from the end scene or mid-animation it returns to the messenger buttons.
        return if ((binding.root.currentState == binding.root.endState || isSceneTransitioning) && authViewModel.settings.authViaMessengersConfig().value != Settings.AuthViaMessengersConfig.DISABLED) {
            binding.root.transitionToState(R.id.fragment_authorization_scene_start)
            false
        } else {
            // The listener is set before dismissSheet so the CLOSE result is already attached when
            // dismissal begins.
            onDismissListener = {
                sendResult(this, "CLOSE")
            }
            dismissSheet(true)
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fields are filled before any listener or collector below can touch authViewModel,
        // enterPhoneViewModel or buildLoginParams.
        val component = appComponent(this).authorizationComponent
        val firmsService = component.dependencies.firmsService()
        requireFromComponent(firmsService)
        this.firmsService = firmsService
        this.factory = component.viewModelFactory.get()
        val appModuleInfo = component.dependencies.appModuleInfo()
        requireFromComponent(appModuleInfo)
        this.appModuleInfo = appModuleInfo
        val countriesRepository = component.dependencies.countriesRepository()
        requireFromComponent(countriesRepository)
        this.enterPhoneFactory = SingleModelFactory(countriesRepository)

        binding.loginViaTelegram.setOnClickListener {
            authViewModel.onTelegramLoginClicked(buildLoginParams())
        }

        binding.loginViaViber.setOnClickListener {
            authViewModel.onViberLoginClicked(buildLoginParams())

        }

        // Cleared on every view creation so a sheet recreated after an earlier dismissal is not
        // treated as closing.
        isDismissing = false

        binding.arrowBack.setOnClickListener {
            handleBack()
        }

        parentBinding.yandexLikeBottomsheetContainer.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


        binding.loginViaTelegram.icon = DrawableSpec.ResourceSpec(R.drawable.ic_telegram, size = DrawableSpec.Size.standard()).createDrawable()
        binding.loginViaTelegram.text = LocalStrings.current().text("loginViaTelegram")
        binding.loginViaViber.text = LocalStrings.current().text("loginViaViber")
        binding.otherMethods.text = LocalStrings.current().text("otherMethods")
        binding.otherMethods.icon = DrawableSpec.ResourceSpec(R.drawable.ic_smartphone, R.color.colorWhite, size = DrawableSpec.Size.standard()).createDrawable()
        binding.loginViaViber.icon = DrawableSpec.ResourceSpec(R.drawable.ic_viber_svgrepo_com, size = DrawableSpec.Size.standard()).createDrawable()
        binding.otherMethods.setOnClickListener {

            binding.root.transitionToState(R.id.fragment_authorization_scene_end)
        }
        // This listener only tracks whether an animation is running; the next one reacts to where
        // it ended.
        binding.root.addTransitionListener(object : TransitionListenerAdapter() {
            override fun onCompleted(currentId: Int) {
                isSceneTransitioning = false
            }

            override fun onStarted() {
                isSceneTransitioning = true
            }
        })
        // Reaching the end scene focuses the phone field and raises the keyboard; returning to the
        // start scene hides it.
        binding.root.addTransitionListener(object : TransitionListenerAdapter() {
            override fun onCompleted(currentId: Int) {
                when(currentId) {
                    R.id.fragment_authorization_scene_end -> {
                        binding.phoneWidget.requestFocus()
                        showKeyboard(requireContext())
                    }
                    R.id.fragment_authorization_scene_start -> hideKeyboard(requireContext())
                    else -> return
                }

            }
        })

        setupRouter()


        val agreement = LocalStrings.current().text("ofert").split(",")
        val base = agreement[0]
        val tail = agreement[1]

        val builder = SpannableTextBuilder()
        builder.appendSpans(base, emptyList())
        builder.appendSpans(tail, listOf(
            SpannableTextBuilder.SpanSpec.ColorSpec(R.color.colorPrimary),
            SpannableTextBuilder.SpanSpec.LinkSpec {
                authViewModel.onAgreementClicked()
            }
        ))

        // LinkMovementMethod is what lets clickable spans in a TextView receive taps.
        binding.ofert.isClickable = true
        binding.ofert.setLinksClickable(true)
        binding.ofert.movementMethod = LinkMovementMethod.getInstance()
        binding.ofert.text = builder.result
        // Both point at this fragment, which answers through getCountries, onOrderUpdated and
        // setLoading.
        binding.phoneWidget.delegate = this
        binding.phoneWidget.dataSource = this
        // Shows the current locale's language code on the button.
        binding.languageChange.text = requireContext().getLocale().language
        binding.languageChange.setOnClickListener {
            authViewModel.onLanguageChangeClicked()
        }
        binding.subtitle.text = LocalStrings.current().text("enterPhoneNumber")

        val updateStateEnterPhoneNumber = authViewModel.isNextEnabled
        // repeatOnLifecycle cancels the collection when the view stops and restarts it when the
        // view starts again, so each block below re-collects after returning to the foreground.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                updateStateEnterPhoneNumber.collect {
                    binding.nextArrow.isEnabled = it
                    // Half of a 48dp height gives fully rounded ends; at density 2 that is 96px /
                    // 2 = 48px on every corner.
                    val radius = dpToPx(48f) / 2
                    val mainButtonBackground = DrawableSpec.RoundedShapeSpec(
                        colorRes = if(it) R.color.colorPrimary else R.color.colorLightGrey,
                        stroke = DrawableSpec.Stroke(0, DrawableSpec.CornerRadius(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())),
                    )
                    binding.nextArrow.background = mainButtonBackground.createDrawable()
                }
            }
        }

        val enterPhoneStateFlow = enterPhoneViewModel.selectedCountry
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Country.EMPTY is skipped, so an unset selection never reaches the widget or
                // lastCountry.
                enterPhoneStateFlow.collect {
                    if(it != Country.EMPTY){
                        // The typed number is read before bindCountry so it can be written back
                        // afterwards.
                        val oldNumberInput = binding.phoneWidget.getPhoneNumber()
                        binding.phoneWidget.bindCountry(it)
                        if(!oldNumberInput.isNullOrEmpty()) {
                            // The number is restored only when the same country arrives again,
                            // e.g. on re-collection after a restart; a different country keeps
                            // whatever bindCountry leaves.
                            when(it){
                                lastCountry -> binding.phoneWidget.setPhoneNumber(oldNumberInput)
                                else -> {}
                            }
                        }
                        lastCountry = it
                    }
                }
            }
        }

        val enterPhoneUpdate = enterPhoneViewModel.countries
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every new country list makes the widget re-read it through getCountries.
                enterPhoneUpdate.collect {
                    binding.phoneWidget.refreshCountries()
                }
            }
        }
        binding.title.text = LocalStrings.current().text("welcome")
        binding.nextArrow.setOnClickListener {
            authViewModel.onNextClicked(binding.phoneWidget.getPhoneNumber())
        }

        val updateState = authViewModel.events
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                updateState.collect {
                    when(it){
                        is AuthorizationViewModel.Event.Closing -> {
                            // A successful login replaces any earlier dismiss listener, so the
                            // sheet reports SUCCESSFULLY_AUTHORIZED instead of CLOSE.
                            onDismissListener = {
                                sendResult(this@AuthorizationFragment, "SUCCESSFULLY_AUTHORIZED")
                            }
                            dismissSheet(true)
                        }
                        is AuthorizationViewModel.Event.Alert -> {
                            // showAlert comes from AlertFragment's scope and navigates along the
                            // given action with the event's message.
                            with(AlertFragment) {
                                this@AuthorizationFragment.showAlert(
                                    R.id.action_authorizationFragment_to_alertFragment, it.message)
                            }

                        }
                        is AuthorizationViewModel.Event.ChoosePasswordMethod -> AuthorizationClickListener(this@AuthorizationFragment, 1).onClick(binding.nextArrow)
                        is AuthorizationViewModel.Event.OpenLink -> requireContext().openUri(Uri.parse(it.url), it.packageName)
                        is AuthorizationViewModel.Event.ChooseLanguage -> showLanguagePicker()
                        is AuthorizationViewModel.Event.ShowAgreement -> OfferLinkClickHandler(this@AuthorizationFragment)()
                    }
                }
            }
        }

        val stateCollection = authViewModel.settings.authViaMessengersConfig()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected only while resumed, unlike the STARTED collectors above; handleBack reads
            // the same flow's current value directly.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED){
                stateCollection.collect {
                    val isDisabled = it == Settings.AuthViaMessengersConfig.DISABLED
                    Logger2.log(it.toString())
                    if(isDisabled) {
                        // setProgress(1f) puts the layout at the end scene at once, so with
                        // messengers disabled the user starts on phone entry.
                        binding.root.transitionToState(R.id.fragment_authorization_scene_end)
                        binding.root.setProgress(1f)
                    }
                    // Each messenger button is shown or removed on its own flag, independent of
                    // the DISABLED check.
                    binding.loginViaTelegram.visibility = if(it.telegramEnabled) View.VISIBLE else View.GONE
                    binding.loginViaViber.visibility = if(it.viberEnabled) View.VISIBLE else View.GONE
                }
            }

        }


    }

    /** The chosen password method comes back from PasswordMethodDialog and leads to the code entry. */
    private fun setupRouter() {
        // Tied to viewLifecycleOwner, so the listener is removed when the view is destroyed and
        // added again on the next onViewCreated.
        parentFragmentManager.setFragmentResultListener("SELECTION_RESULT", viewLifecycleOwner, PasswordMethodResultListener(this))
    }

    /** The languages, under the language button; the one chosen is applied as the activity is recreated. */
    private fun showLanguagePicker() {
        // The list is built in code, a plain RecyclerView with vertical dividers, and the popup
        // itself is handed to the item listener.
        val popup = PopupWindow(requireContext())
        popup.contentView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            adapter = LanguagePickerItems(LanguageSelectListener(popup, this@AuthorizationFragment))
        }
        popup.elevation = dpToPx(4f)
        popup.setBackgroundDrawable(ColorDrawable(requireContext().getColorInt(R.color.colorLightBackground)))
        // With a background set, touches outside the popup dismiss it.
        popup.isOutsideTouchable = true
        // Drops down anchored under the language button.
        popup.showAsDropDown(binding.languageChange)
    }

    // Returns the view model's current list synchronously; the widget re-reads it whenever the
    // collector above calls refreshCountries.
    override fun getCountries(): List<Country> {
        return enterPhoneViewModel.countries.value
    }

    override fun onOrderUpdated(mask: Country) {
        // The country the widget passes is handed on unchanged as the argument for loading
        // countries.
        enterPhoneViewModel.onGetCountries(mask)
    }

    override fun setLoading(isLoading: Boolean) {
        // The widget's loading state goes to the authorization view model as a SetLoading action
        // rather than being applied to views here.
        authViewModel.dispatch(AuthorizationViewModel.Action.SetLoading(isLoading))
    }


}
