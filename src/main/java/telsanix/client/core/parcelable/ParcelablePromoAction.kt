/*
 * Parcelize writes the wrapped action as a Serializable, and unwrap returns that same field.
 */
package telsanix.client.core.parcelable

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import telsanix.client.domain.promoactions.PromoAction

/** A promo action as a screen argument (PromoAction is java.io.Serializable). */
@Parcelize
class ParcelablePromoAction(private val action: PromoAction) : Parcelable {
    fun unwrap(): PromoAction = action
}
