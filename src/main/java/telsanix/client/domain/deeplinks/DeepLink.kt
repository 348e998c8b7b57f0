/*
 * Each subtype carries only what its kind of link needs, and callers tell them apart with a when
 * over the sealed class.
 */
package telsanix.client.domain.deeplinks

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

/** A link the app was opened with (DeepLinkServiceImpl). */
sealed class DeepLink {
    /** A route from 2GIS, for the firm and service when the link names them. */
    class Order(val start: LatLng, val end: LatLng, val firmId: Int?, val serviceId: Int?) : DeepLink()

    /**
     * Carries only the id of the news item to show.
     */
    class ShowNews(val newsId: Int) : DeepLink()

    /** The messenger bot's sign-in: the session token for the phone. */
    class Authorize(val token: String, val phone: String) : DeepLink()
}
