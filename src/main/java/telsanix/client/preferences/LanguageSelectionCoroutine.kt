/*
 * Applies a language choice made in a LanguagePickerFragment. When connectivity is reported as
 * down, it shows an alert with the localized no-connection message and changes nothing; otherwise
 * it stores the language in ResourcesContainer and recreates the host activity so its screens
 * rebuild with the new language.
 */
package telsanix.client.preferences

import com.calrarex.appconfig.core.localization.Language
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R
import unnamed.NavHostActivity
import unnamed.NetworkStates
import unnamed.ResourcesContainer
import unnamed.currentLanguage
import unnamed.localizedString

class LanguageSelectionCoroutine(val language: Language,
                                 val fragment: LanguagePickerFragment
){
    fun run(){
        if (!NetworkStates.value.connectivityState.value) {
            AlertFragment.show(fragment,
                R.id.action_preferenceFragment_to_alertFragment,
                ResourcesContainer.localizedString("errors-descriptions", "noInternetConnection")
            )
            return
        }

        // The language is stored before the activity is recreated, so the rebuilt screens read the
        // new value.
        ResourcesContainer.currentLanguage.value = language
        // Fails fast when the host is not a NavHostActivity
        fragment.activity as NavHostActivity
        fragment.activity?.recreate()
    }
}
