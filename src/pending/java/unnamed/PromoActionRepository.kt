/*
 * Contract for promo actions: a state stream, paged fetching by offset, activating one promo, and
 * dismissing all.
 */
package unnamed

import telsanix.client.domain.promoactions.PromoAction

interface PromoActionRepository : ViewModelBase2 {
    fun promoStream(): PromoActionsState

    suspend fun fetchPromoPage(offset: Int): ApiResult<PromoActionsData>

    suspend fun activatePromo(promo: PromoAction): ApiResult<PromoActionsData>

    fun dismissAll()
}
