package unnamed

import telsanix.client.core.parcelable.ParcelablePromoAction
import telsanix.client.domain.promoactions.PromoAction

/** The promo action as a screen argument. */
fun PromoAction.toParcelable(): ParcelablePromoAction = ParcelablePromoAction(this)
