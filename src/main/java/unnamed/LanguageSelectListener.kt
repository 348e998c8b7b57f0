/*
 * Handles a language picked from a popup: dismisses the popup, launches a SelectLanguage dispatch
 * on the view model's scope, then recreates the fragment's activity when one is attached.
 */
package unnamed

import android.app.Activity
import android.widget.PopupWindow
import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.launch
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment

class LanguageSelectListener(val popup: PopupWindow, val owner: AuthorizationFragment) : Function1<Language, Unit> {

    override fun invoke(language: Language): Unit {
        popup.dismiss()
        val model = owner.authViewModel
        val action = AuthorizationViewModel.Action.SelectLanguage(language)
        model.scope.launch { model.dispatch(action) }
        val activity: Activity? = this.owner.activity
        // Fragment.activity is null while the fragment is detached, so recreation is skipped then.
        if (activity != null) {
            activity.recreate()
        }
        return Unit
    }
}
