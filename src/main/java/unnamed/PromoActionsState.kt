/*
 * A sealed set of promo-action states, where Empty carries a single action and Success carries a
 * list.
 */
package unnamed

import telsanix.client.domain.promoactions.PromoAction

sealed class PromoActionsState {
    class Empty(val action: PromoAction) : PromoActionsState()
    class Success(
        val actions: List<PromoAction>
    ) : PromoActionsState()
}
