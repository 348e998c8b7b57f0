/*
 * Gathers what the support screens need. Host-backed services are looked up on the app component
 * at each call, while the help repository is made once per component and shared by every caller.
 * inject writes the contact form fragment's fields directly, so it has to run before the fragment
 * reads them. findComponentHolder throws when the support graph is not on the back stack, since
 * getBackStackEntry then finds no entry.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.calrarex.support.contact.form.SupportContactFormFragment
import telsanix.taxi.isq.R

/** The support screens' part of the container: what the help list and the request form read. */
class SupportComponent(val appComponent: AppComponent) {
    private val host: AppServices get() = appComponent.host

    private val helpRepository = HelpRepositoryImpl()

    val dependencies = Dependencies()

    inner class Dependencies {
        fun helpRepository(): HelpRepository = helpRepository

        fun accountRepository(): AccountService = host.account

        fun resourceProvider(): FeatureLocalizer = ResourcesContainer.getFeatureLocalizer("support")
    }

    fun inject(fragment: SupportContactFormFragment) {
        fragment.settingsService = host.settings
        fragment.appModuleInfo = host.appInfo
    }
}

/** The holder of the support component, kept by the support graph while it is on the back stack. */
fun Fragment.findComponentHolder(): ViewModelHolder =
    ViewModelProvider(findNavController().getBackStackEntry(R.id.support_nav_graph)).get(ViewModelHolder::class.java)
