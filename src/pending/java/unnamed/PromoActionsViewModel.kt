/*
 * Holds a promo actions component built from the shared provider instance and logs its creation.
 */
package unnamed

import androidx.lifecycle.ViewModel

public class PromoActionsViewModel : ViewModel() {

    public val promoActions: PromoActionsComponent

    init {
        promoActions = PromoActionsComponent(PromoActionsProvider.instance)
        Logger2.info("PromoDebug: Initialized PromoActionsComponentViewModel")
    }
}
