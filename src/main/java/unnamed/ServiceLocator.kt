package unnamed

import androidx.fragment.app.Fragment
import javax.inject.Provider

/** The app's services as a screen reaches them. */
object ServiceLocator {
    /** The services a screen takes. */
    class Services(app: AppComponent) {
        val newOrderService: Provider<NewOrderService> = app.paramsProvider
    }

    class Scope(val component: Services)

    fun get(fragment: Fragment): Scope = Scope(Services(AppHolder.component()))
}
