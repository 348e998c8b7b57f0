/*
 * Lets the user pick a language from a list and applies it. On view creation it fetches the
 * settings service from the component holder and wires the toolbar back arrow to navigate up. It
 * also fills a vertical list whose item callback checks connectivity first. When offline it opens
 * an info dialog with a translated no-connection message and changes nothing. Otherwise it sets
 * the translation language, passes the choice to the language switcher along with the settings
 * entry and lifecycle scope, and recreates the activity. The toolbar title size follows the medium
 * entry of the observed font sizes.
 */
package com.calrarex.preferences

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.calrarex.preferences.databinding.FragmentLanguagePickerBinding
import com.calrarex.telsanix_client_core.widgets.YandexLikeInfoDialog
import java.util.Objects
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.ConnectionState
import unnamed.FontSize
import unnamed.FontSizeStore
import unnamed.LanguageAdapter
import unnamed.LanguageSwitcher
import unnamed.Localization
import unnamed.SettingsService
import unnamed.ToolbarHelper
import unnamed.Translations
import unnamed.findNavController
import unnamed.lifecycleScope
import unnamed.navigate
import unnamed.viewBinding

class LanguagePickerFragment : Fragment(R.layout.fragment_language_picker) {
    private val binding by viewBinding(FragmentLanguagePickerBinding::bind)
    /**
     * Assigned at the start of onViewCreated, before any list click can read it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var settingsService: SettingsService

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the holder's component is not an AppComponent, and
        // requireNonNull throws NullPointerException with this message if the dependency returns
        // null.
        settingsService = Objects.requireNonNull(
            (ComponentHolder.of(this).component as AppComponent).dependencies.settingsService(),
            "Cannot return null from a non-@Nullable component method"
        )
        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

        binding.list.apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = LanguageAdapter { language ->
                if (!ConnectionState.getLiveData().value) {
                    findNavController().navigate(
                        R.id.action_languagePickerFragment_to_yandexLikeInfoDialog,
                        YandexLikeInfoDialog.newBundle(
                            Translations.getString("errors-descriptions", "noInternetConnection")
                        )
                    )

                    return@LanguageAdapter
                }

                // The in-memory language is set before the switcher call and the recreate below.
                Translations.language = language

                LanguageSwitcher.setLanguage(
                        settingsService.language(),
                        lifecycleScope,
                        language.id
                )

                // Recreating the activity rebuilds its fragments so views are drawn again with the
                // new strings; if the fragment is detached, activity is null and nothing happens.
                activity?.recreate()

            }
            addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        }

        binding.toolbar.title = Localization.strings().getString("changeLanguageTitle")

        // Bound to the view lifecycle owner, so updates stop when the view is destroyed even if
        // the fragment instance lives on.
        FontSizeStore.fontSizes.observe(this@LanguagePickerFragment.viewLifecycleOwner) { fontSizes ->
            val toolbar = binding.toolbar
            // getTitleView may return null, and then the size change is skipped.
            ToolbarHelper.getTitleView(toolbar)?.textSize = Localization.toTextSize(fontSizes[FontSize.M])
        }
    }
}
