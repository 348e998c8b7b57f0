/*
 * Builds the user settings screen. Its labels come from localization keys, and its switches are
 * bound both ways to SettingsService flows and to the TextSizesProvider.DEFAULT store. The
 * language button opens a LanguagePickerFragment dialog and shows the display name of the language
 * now in effect. A slider picks a TextSize by ordinal through the listener and formatter classes
 * at the end of the file. Text sizes are collected from the provider while the view is at least
 * STARTED, so every label resizes live.
 */
package telsanix.client.preferences

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import telsanix.taxi.isq.databinding.FragmentPreferencesBinding
import telsanix.taxi.isq.R
import unnamed.BaseLayoutFragment
import unnamed.ResourcesContainer
import unnamed.availableLanguages
import unnamed.currentLanguage
import unnamed.displayName
import unnamed.languageCode
import unnamed.system
import unnamed.SettingsService
import unnamed.TextSize
import unnamed.TextSizesProvider
import unnamed.app
import unnamed.localization
import unnamed.toFloatOrZero

class PreferenceFragment : BaseLayoutFragment(R.layout.fragment_preferences) {
    private val binding by viewBinding(FragmentPreferencesBinding::bind)

    /**
     * Assigned in onViewCreated from the app component, so it must not be read before the view
     * exists.
     */
    lateinit var settingsService: SettingsService

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // An empty listener still makes the root view clickable, so taps on blank areas are
        // consumed here.
        view.setOnClickListener {}

        settingsService = app.appComponent.settingsService

        binding.disableCallNotifications.setOnCheckedChangeListener { _, _ -> }

        binding.toolbar.setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }

        binding.toolbar.title = localization()["userSettings"]
        binding.disableCallText.text = localization()["disableCallNotifications"]
        binding.confirmOrderCreateText.text = localization()["confirmOrderCreate"]
        binding.changeLanguageText.text = localization()["changeLanguageAction"]

        // A system language is resolved by matching languageCode against each available language's
        // code. Any other choice must be present in availableLanguages itself. In either case the
        // result is null when nothing matches.
        val currentLanguage =
            with(ResourcesContainer) {
                if (currentLanguage.value == Language.system) {
                    availableLanguages.value.find { languageCode == it.code }
                } else {
                    availableLanguages.value.find { it == currentLanguage.value }
                }
            }

        // A null match from the lookup above shows the literal "Unexpected".
        binding.changeLanguageButton.text = currentLanguage?.displayName ?: "Unexpected"

        binding.enableZoomButtonsText.text = localization()["showZoomButtons"]
        binding.useSystemFontSizeText.text = localization()["useSystemFontSize"]
        binding.useCustomFontSizeText.text = localization()["useCustomFontSize"]
        binding.saveSelectedOptionsText.text = localization()["saveSelectedOptions"]
        binding.changeLanguageButton.setOnClickListener {
            LanguagePickerFragment()
                .apply { showsDialog = true }
                .show(parentFragmentManager, null)
        }
        // Each switch gets its stored value before its listener is attached, so this initial
        // assignment writes nothing back to the service.
        binding.confirmOrderCreateSwitch.isChecked = settingsService.validateOrderOnCreate.value
        binding.confirmOrderCreateSwitch.setOnCheckedChangeListener { _, isChecked ->
            this.settingsService.setValidateOrderOnCreate(isChecked)
        }
        binding.saveSelectedOptionsSwitch.isChecked =
            settingsService.saveSelectedOptions.value
        binding.saveSelectedOptionsSwitch.setOnCheckedChangeListener { _, isChecked ->
            settingsService.setSaveSelectedOptions(isChecked)
        }

        // A null saved size means the system font size is in use. In that case the custom slider
        // row is hidden.
        binding.useSystemFontSizeSwitch.isChecked = TextSizesProvider.DEFAULT.store.saved == null
        binding.useCustomFontSize.isVisible =
            TextSizesProvider.DEFAULT.store.saved != null
        // Checking the switch restores the default size and re-initialises the slider. Unchecking
        // it applies the saved size, or TextSize.M when nothing is saved.
        binding.useSystemFontSizeSwitch.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                TextSizesProvider.DEFAULT.setDefaultSize()
                setupFontSizeSlider()
            } else {
                val textSize = TextSizesProvider.DEFAULT.store.saved ?: TextSize.M
                TextSizesProvider.DEFAULT.setSize(textSize)
            }
            binding.useCustomFontSize.isVisible = !isChecked
        }
        binding.enableZoomButtonsSwitch.isChecked =
            settingsService.showZoomButton.value
        binding.enableZoomButtonsSwitch.setOnCheckedChangeListener { _, isChecked ->
            settingsService.setShowZoomButton(isChecked)
        }
        val sizes = TextSizesProvider.DEFAULT.getSizes()
        // The collection is cancelled when the view drops below STARTED and restarts when it
        // returns, so no view is updated while stopped. Every label takes the TextSize.M entry of
        // the emitted map.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sizes.collect { textSizes ->
                    binding.disableCallText.textSize =
                        textSizes[TextSize.M].toFloatOrZero()
                    binding.changeLanguageText.textSize =
                        textSizes[TextSize.M].toFloatOrZero()
                    binding.changeLanguageButton.textSize =
                        textSizes[TextSize.M].toFloatOrZero()
                    binding.confirmOrderCreateText.textSize =
                        textSizes[TextSize.M].toFloatOrZero()
                    binding.useSystemFontSizeText.textSize =
                        textSizes[TextSize.M].toFloatOrZero()
                    binding.enableZoomButtonsText.textSize =
                        textSizes[TextSize.M].toFloatOrZero()
                    binding.saveSelectedOptionsText.textSize =
                        textSizes[TextSize.M].toFloatOrZero()
                    binding.useCustomFontSizeText.textSize =
                        textSizes[TextSize.M].toFloatOrZero()
                    // Only the toolbar's first child is resized, and only when it is an
                    // AppCompatTextView.
                    val textView: TextView? = binding.toolbar.getChildAt(0) as? AppCompatTextView
                    textView?.apply {
                        textSize =
                            textSizes[TextSize.M].toFloatOrZero()
                    }
                }
            }
        }
        setupFontSizeSlider()
        binding.disableCallNotifications.isChecked =
            settingsService.disableCallNotifications.value
        binding.disableCallNotifications.setOnCheckedChangeListener { _, isChecked ->
            settingsService.setDisableCallNotifications(isChecked)
        }
    }

    /**
     * Slider positions are TextSize ordinals in steps of 1. For example, with five sizes the range
     * is 0 to 4. The starting position is the saved size's ordinal, or 0 when no size is saved.
     */
    private fun setupFontSizeSlider() {
        binding.useCustomFontSizeSlider.apply {
            stepSize = 1f
            valueFrom = 0f
            valueTo = TextSize.values().lastIndex.toFloat()
            value = (TextSizesProvider.DEFAULT.store.saved?.ordinal ?: 0).toFloat()
            setLabelFormatter(FontSizeLabelFormatter())
            labelBehavior = LabelFormatter.LABEL_FLOATING
            addOnChangeListener(FontSizeChangeListener())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

private class FontSizeChangeListener : Slider.OnChangeListener {
    override fun onValueChange(
        slider: Slider,
        value: Float,
        fromUser: Boolean,
    ) {
        // The slider value is set programmatically during setup, and that change is ignored here
        // because fromUser is false. Only user drags change the size.
        if (!fromUser) return
        // Rounding guards against float drift before indexing. For example, 2.0 becomes index 2,
        // which selects TextSize.values()[2].
        val valueIndex = value.roundToInt()
        TextSizesProvider.DEFAULT.setSize(TextSize.values()[valueIndex])
    }
}

/**
 * Each label shows the enum name of the TextSize at the rounded slider position.
 */
private class FontSizeLabelFormatter : LabelFormatter {
    override fun getFormattedValue(value: Float): String =
        TextSize.values()[value.roundToInt()].name
}
