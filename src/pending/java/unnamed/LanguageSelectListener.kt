package unnamed

import android.app.Activity
import android.widget.PopupWindow
import com.calrarex.appconfig.core.localization.Language
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment

class LanguageSelectListener(val popup: PopupWindow, val owner: AuthorizationFragment) : Function1<Language, Unit> {

    override fun invoke(language: Language): Unit {
        popup.dismiss()
        val model = owner.getModel()
        val action = AuthorizationModel.Action.SelectLanguage(language)
        // The language change is launched on the model's scope and not awaited, so recreation
        // below does not wait for it.
        CoroutineBuilders.launchDefault(model.scope, null, null, SendActionJob(action, model, null), 3)
        val activity: Activity? = this.owner.getHostActivity()
        // With no host activity, nothing is recreated.
        if (activity != null) {
            activity.recreate()
        }
        return Unit
    }
}
