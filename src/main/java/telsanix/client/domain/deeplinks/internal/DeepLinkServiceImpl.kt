/*
 * Parses incoming deep-link URIs, turns recognized ones into DeepLink values, and both stores and
 * broadcasts them. enqueueDeepLink filters by scheme, dispatches on host, and every successful
 * branch goes through emitLink. emitLink saves the link in pendingLinks under a per-type key, then
 * emits it on linkEvents. A stored link stays retrievable through getLink until clearLink removes
 * it. Authorization links from three hosts share handleAuthorize, which decodes a Base64 JSON
 * payload.
 */
package telsanix.client.domain.deeplinks.internal

import android.net.Uri
import android.util.Base64
import android.util.SparseArray
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlin.reflect.KClass
import telsanix.client.domain.deeplinks.DeepLink
import unnamed.DeepLinkService
import unnamed.ErrorReporter

internal class DeepLinkServiceImpl : DeepLinkService {
    /**
     * Keyed by typeIndex, so it holds at most one link per DeepLink subtype; a newer link of the
     * same type replaces the older one.
     */
    private val pendingLinks = SparseArray<DeepLink>()

    override suspend fun enqueueDeepLink(link: String) {
        // A link string that fails to parse yields null and is dropped without reporting.
        val linkUri = try {
            Uri.parse(link)
        } catch (e: Exception) {
            null
        } ?: return

        // A missing scheme becomes empty and is rejected, like any scheme not in schemes.
        if (linkUri.scheme.orEmpty() !in schemes) return

        when (linkUri.host) {
            DeepLinkHost.ORDER.value -> {
                // All four coordinate parameters must be present, but their text is parsed later
                // and an unparsable value becomes 0.0 instead of dropping the link.
                val startLat = linkUri.getQueryParameter("start_latitude") ?: return
                val startLng = linkUri.getQueryParameter("start_longitude") ?: return
                val endLat = linkUri.getQueryParameter("end_latitude") ?: return
                val endLng = linkUri.getQueryParameter("end_longitude") ?: return
                // -100 stands for a missing or unparsable id
                val firmId = (linkUri.getQueryParameter("firm_id").orEmpty().toIntOrNull() ?: -100).takeIf { it != -100 }
                val serviceId = (linkUri.getQueryParameter("service_id").orEmpty().toIntOrNull() ?: -100).takeIf { it != -100 }

                // Order links are emitted only for this exact client_id; any other value is
                // ignored.
                if (linkUri.getQueryParameter("client_id") == "2gis") {
                    emitLink(
                        DeepLink.Order(
                            LatLng(startLat.toDoubleOrNull() ?: 0.0, startLng.toDoubleOrNull() ?: 0.0),
                            LatLng(endLat.toDoubleOrNull() ?: 0.0, endLng.toDoubleOrNull() ?: 0.0),
                            firmId,
                            serviceId
                        )
                    )
                }
            }

            DeepLinkHost.SHOW_NEWS.value -> {
                // A missing or non-integer newsId drops the link.
                emitLink(DeepLink.ShowNews(linkUri.getQueryParameter("newsId")?.toIntOrNull() ?: return))
            }

            DeepLinkHost.AUTHORIZE_TELSANIX.value -> {
                handleAuthorize(linkUri)
            }

            DeepLinkHost.KVS.value -> {
                // The KVS and AUTH hosts carry authorization only on these exact paths.
                if (linkUri.path == "/clientBotAuth/redirectApp.html") {
                    handleAuthorize(linkUri)
                }
            }

            DeepLinkHost.AUTH.value -> {
                if (linkUri.path == "/clientBotAuth") {
                    handleAuthorize(linkUri)
                }
            }
        }
    }

    /**
     * Returns the stored link of that type, or null; a class outside the three subtypes makes
     * typeIndex throw.
     */
    override fun getLink(type: KClass<*>): DeepLink? {
        return pendingLinks.get(typeIndex(type))
    }

    override fun clearLink(link: DeepLink) {
        when (link) {
            is DeepLink.Order -> pendingLinks.remove(typeIndex(DeepLink.Order::class))
            is DeepLink.ShowNews -> pendingLinks.remove(typeIndex(DeepLink.ShowNews::class))
            is DeepLink.Authorize -> pendingLinks.remove(typeIndex(DeepLink.Authorize::class))
        }
    }

    override val linkEvents = MutableSharedFlow<DeepLink>()

    private var schemes = listOf("tulpar", "uptaxiclient", "https")

    /**
     * Storing before emitting lets a collector call getLink as soon as the event arrives; with no
     * subscriber, the emitted event is lost and pendingLinks is the only record.
     */
    private suspend fun emitLink(link: DeepLink) {
        pendingLinks.append(typeIndex(link::class), link)
        linkEvents.emit(link)
    }

    private fun typeIndex(type: KClass<*>) = when (type) {
        DeepLink.Order::class -> 1
        DeepLink.ShowNews::class -> 2
        DeepLink.Authorize::class -> 3
        else -> {
            throw RuntimeException("Invalid class")
        }
    }

    private suspend fun handleAuthorize(uri: Uri) {
        try {
            val dataBase64 = uri.getQueryParameter("data")

            // A missing data parameter decodes to an empty string, which fails JSON parsing; that
            // failure is caught and reported, as are bad Base64 and missing fields.
            val data: AuthorizeData = Json.decodeFromString(
                Base64.decode(dataBase64 ?: "", Base64.DEFAULT).toString(Charsets.UTF_8)
            )

            // If either field is empty, no link is emitted and nothing is reported.
            if (data.token.isNotEmpty() && data.phone.isNotEmpty()) {
                emitLink(DeepLink.Authorize(data.token, data.phone))
            }
        } catch (e: Exception) {
            ErrorReporter.Default.reporter.report(e)
        }
    }

    @Serializable
    private data class AuthorizeData(val token: String, val phone: String)

    private enum class DeepLinkHost(val value: String) {
        ORDER("order"),
        SHOW_NEWS("showNews"),
        AUTHORIZE_TELSANIX("authorize.rideservice.example"),
        KVS("kvs.rideservice.example"),
        AUTH("auth")
    }
}
