/*
 * state starts as d10.c(""), and at construction mq0.j is called on sa.g0(this) with a
 * PromoActionStateLoader for this view model. Factory builds a PromoActionViewModel from its three
 * stored values for any modelClass and casts it unchecked to T; AssistedFactory takes only the
 * action.
 */
package unnamed

import telsanix.client.domain.promoactions.PromoAction

class PromoActionViewModel(
    val accountService: AccountService,
    val selectedAction: PromoAction,
    val promoActionsService: PromoActionsService
) : sp5() {
    val state = d10.c("")

    init {
        mq0.j(sa.g0(this), null, null, PromoActionStateLoader(this, null), 3)
    }

    class Factory(
        val accountService: AccountService,
        val action: PromoAction,
        val promoActionsService: PromoActionsService
    ) : androidx.lifecycle.o.b {

        override fun <T : sp5> a(modelClass: Class<T>): T {
            val promoActionViewModel = PromoActionViewModel(
                accountService = accountService,
                selectedAction = action,
                promoActionsService = promoActionsService,
            )
            @Suppress("UNCHECKED_CAST")
            return promoActionViewModel as T
        }

        interface AssistedFactory {
            fun create(action: PromoAction): Factory
        }
    }
}
