/*
 * Wires the promotions screens' view models to the app container. The provider field builds a
 * MultiViewModelFactory from a map of view model classes to providers, and each entry creates a
 * fresh view model from appComponent's defaults, adding the host's account for the invited
 * friends. Dependencies hands out that same provider, and the holder reaches the component through
 * AppHolder.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * The promotions screens' part of the container: the view models of the root, the list, the edit
 * sheet and the invited friends, over the app's promo actions service and account.
 */
class PromoActionsComponent(val appComponent: AppComponent) {
    /**
     * Read through appComponent on every access rather than stored.
     */
    private val host: AppServices get() = appComponent.host

    /**
     * Every get() builds a new factory and a new map. The view models themselves are created only
     * when a map entry's provider is called.
     */
    val viewModelFactoryProvider = Provider<ViewModelProvider.Factory> {
        MultiViewModelFactory(
            mapOf(
                PromoActionsRootViewModel::class.java to Provider<ViewModel> { PromoActionsRootViewModel(appComponent.defaults) },
                PromoActionsViewModel::class.java to Provider<ViewModel> { PromoActionsViewModel(appComponent.defaults) },
                EditPromoCodeViewModel::class.java to Provider<ViewModel> { EditPromoCodeViewModel(appComponent.defaults) },
                InvitedFriendsViewModel::class.java to Provider<ViewModel> { InvitedFriendsViewModel(appComponent.defaults, host.account) },
            )
        )
    }

    val dependencies = Dependencies()

    inner class Dependencies {
        val viewModelFactory: Provider<ViewModelProvider.Factory> get() = viewModelFactoryProvider
    }
}

/** The holder the promotions' sheets reach their component through. */
object PromoActionsComponentHolder {
    val appComponent: PromoActionsComponent get() = AppHolder.component().promoActionsComponent
}

/** The app's container, as the promotions list reaches it. */
@Suppress("UnusedReceiverParameter")
fun Fragment.findComponent(): AppComponent = AppHolder.component()
