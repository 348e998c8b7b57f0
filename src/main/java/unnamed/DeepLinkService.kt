/*
 * Declares the holder of incoming app links: links are parsed and kept until cleared, looked up by
 * type, and also announced on linkEvents.
 */
package unnamed

import kotlinx.coroutines.flow.SharedFlow
import kotlin.reflect.KClass
import telsanix.client.domain.deeplinks.DeepLink

/** Links that open the app (an order from 2GIS, news, a messenger bot's sign-in). */
interface DeepLinkService {
    /** Parses link and keeps it, if the app knows it, until it is cleared. */
    suspend fun enqueueDeepLink(link: String)

    /** The last kept link of the type, e.g. DeepLink.Order::class. */
    fun getLink(type: KClass<*>): DeepLink?

    fun clearLink(link: DeepLink)

    val linkEvents: SharedFlow<DeepLink>
}
