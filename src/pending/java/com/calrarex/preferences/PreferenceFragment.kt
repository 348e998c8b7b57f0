/*
 * Shows the user settings screen, with switches for call notifications, order-create confirmation,
 * saving selected options and zoom buttons, plus a language button and a font size control.
 * onViewCreated resolves the settings service and copies current values into the switches. Change
 * listeners post each new value back to that service. Labels come from localized strings, and
 * their text size follows the medium entry of the observed font sizes. Font size is either the
 * system size, when the store's current value is null, or a custom size chosen on a slider whose
 * stops are FontSize ordinals.
 */
package com.calrarex.preferences

import android.os.Bundle
import android.view.View
import com.calrarex.appconfig.core.localization.Language
import com.calrarex.preferences.databinding.FragmentPreferencesBinding
import java.util.Objects
import unnamed.AppComponent
import unnamed.BaseFragment
import unnamed.ClickListeners
import unnamed.ComponentHolder
import unnamed.FontSize
import unnamed.FontSizeStore
import unnamed.FontSizeToggleListener
import unnamed.Localization
import unnamed.SettingsService
import unnamed.SliderFormatters
import unnamed.SliderListener
import unnamed.ToolbarHelper
import unnamed.Translations
import unnamed.findNavController
import unnamed.navigate
import unnamed.viewBinding

class PreferenceFragment : BaseFragment(R.layout.fragment_preferences) {
    private val binding by viewBinding(FragmentPreferencesBinding::bind)
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsService: SettingsService

    /**
     * Slider stops map to FontSize ordinals. With five sizes, for example, the range is 0 to 4
     * with step 1, giving five stops. A null current size (system size) falls back to stop 0.
     */
    private fun initFontSizeSlider() {
        with(binding.useCustomFontSizeSlider) {
            stepSize = 1f
            valueFrom = 0f
            valueTo = FontSize.values().lastIndex.toFloat()
            value = FontSizeStore.current?.ordinal?.toFloat() ?: 0f
            setLabelFormatter(SliderFormatters.FONT_SIZE)
            labelBehavior = 0

            addOnSliderTouchListener(SliderListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting a click listener makes the root view clickable, so taps on empty areas are
        // consumed here instead of reaching views underneath.
        view.setOnClickListener(ClickListeners.NOTHING)

        // The cast throws ClassCastException for a component that is not an AppComponent, and
        // requireNonNull throws NullPointerException with this message on a null dependency.
        settingsService = Objects.requireNonNull(
            (ComponentHolder.of(this).component as AppComponent).dependencies.settingsService(),
            "Cannot return null from a non-@Nullable component method"
        )

        binding.disableCallNotifications.setOnCheckedChangeListener { _, isChecked ->
            settingsService.disableCallNotifications().post(isChecked)
        }

        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        binding.toolbar.title = Localization.strings().getString("userSettings")
        binding.disableCallText.text = Localization.strings().getString("disableCallNotifications")
        binding.confirmOrderCreateText.text = Localization.strings().getString("confirmOrderCreate")
        binding.changeLanguageText.text = Localization.strings().getString("changeLanguageAction")
        // For SYSTEM the entry whose id equals the system language is shown; otherwise the entry
        // equal to the chosen language is shown. An empty list or no match shows the literal
        // "Unexpected".
        binding.changeLanguageButton.text =
            (if (Translations.language == Language.SYSTEM) {
                Translations.languages.value.firstOrNull {
                    Translations.systemLanguage == it.id
                }
            } else {
                Translations.languages.value.firstOrNull {
                    it == Translations.language
                }
            })?.name ?: "Unexpected"

        binding.enableZoomButtonsText.text = Localization.strings().getString("showZoomButtons")
        binding.useSystemFontSizeText.text = Localization.strings().getString("useSystemFontSize")
        binding.useCustomFontSizeText.text = Localization.strings().getString("useCustomFontSize")
        binding.saveSelectedOptionsText.text = Localization.strings().getString("saveSelectedOptions")

        binding.changeLanguageButton.setOnClickListener {
            findNavController().navigate(R.id.action_preference_to_languagePicker)
        }

        // The checked state is assigned before the listener is attached, so this initial
        // assignment does not post a value.
        binding.confirmOrderCreateSwitch.isChecked = settingsService.confirmOrderCreate().value
        binding.confirmOrderCreateSwitch.setOnCheckedChangeListener { _, isChecked ->
            settingsService.confirmOrderCreate().post(isChecked)
        }

        binding.saveSelectedOptionsSwitch.isChecked = settingsService.saveSelectedOptions().value
        binding.saveSelectedOptionsSwitch.setOnCheckedChangeListener { _, isChecked ->
            settingsService.saveSelectedOptions().post(isChecked)
        }

        // Checked means the system size is used, which is when the store's current size is null.
        // The custom section is visible only when a custom size is set.
        binding.useSystemFontSizeSwitch.apply {
            isChecked = FontSizeStore.current == null
            binding.useCustomFontSize.visibility = if (FontSizeStore.current == null) View.GONE else View.VISIBLE

            setOnCheckedChangeListener(FontSizeToggleListener(this@PreferenceFragment))
        }

        binding.enableZoomButtonsSwitch.apply {
            isChecked = settingsService.showZoomButtons().value

            setOnCheckedChangeListener { _, isChecked ->
                settingsService.showZoomButtons().post(isChecked)
            }
        }

        // Every label, the language button and the toolbar title take the medium entry, so all of
        // them resize together when the sizes change.
        FontSizeStore.fontSizes.observe(viewLifecycleOwner) { fontSizes ->
            binding.disableCallText.textSize = Localization.toTextSize(fontSizes[FontSize.M])
            binding.changeLanguageText.textSize = Localization.toTextSize(fontSizes[FontSize.M])
            binding.changeLanguageButton.textSize = Localization.toTextSize(fontSizes[FontSize.M])
            binding.confirmOrderCreateText.textSize = Localization.toTextSize(fontSizes[FontSize.M])
            binding.useSystemFontSizeText.textSize = Localization.toTextSize(fontSizes[FontSize.M])
            binding.enableZoomButtonsText.textSize = Localization.toTextSize(fontSizes[FontSize.M])
            binding.saveSelectedOptionsText.textSize = Localization.toTextSize(fontSizes[FontSize.M])
            binding.useCustomFontSizeText.textSize = Localization.toTextSize(fontSizes[FontSize.M])

            val toolbar = binding.toolbar
            ToolbarHelper.getTitleView(toolbar)?.textSize = Localization.toTextSize(fontSizes[FontSize.M])
        }

        // The slider position is read from the store only once, here at view creation.
        initFontSizeSlider()

        binding.disableCallNotifications.apply {
            isChecked = settingsService.disableCallNotifications().value

            setOnCheckedChangeListener { _, isChecked ->
                settingsService.disableCallNotifications().post(isChecked)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
