/*
 * Parses incoming URI strings into typed deep links, keeps the latest link of each kind, and
 * broadcasts every accepted link on a shared flow. enqueueDeepLink filters by scheme and
 * dispatches on host. It then builds an order, news or authorization link from query parameters
 * and hands it to emitLink, which stores it under its linkTypeId before emitting it. Consumers can
 * collect the flow, or look up the retained link later with findLink and drop it with removeLink.
 * Malformed input produces no link; only failures in the authorization payload are reported.
 */
package com.calrarex.domain.deeplinks.internal

import android.net.Uri
import android.util.Base64
import android.util.SparseArray
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.core.logging.ErrorReporter
import com.calrarex.domain.deeplinks.DeepLink
import com.calrarex.domain.deeplinks.DeepLinkService
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class DeepLinkServiceImpl : DeepLinkService {

    /**
     * Only these schemes are accepted; a URI without a scheme is compared as empty text and
     * rejected.
     */
    private var allowedSchemes: List<String> = listOf("rideapp", "rideappclient", "https")

    /**
     * Values matched against uri.host; any host not listed here is ignored.
     */
    enum class DeepLinkHost(val value: String) {
        ORDER("order"),
        SHOW_NEWS("showNews"),
        AUTHORIZE_TELSANIX("authorize.rideapp.example"),
        KVS("kvs.rideapp.example"),
        AUTH("auth")
    }

    @Serializable
    data class AuthorizeData(
        val token: String,
        val phone: String
    )

    /**
     * Holds at most one link per type under its linkTypeId, so a newer link of the same type
     * replaces the older one.
     */
    private val linksByType = SparseArray<DeepLink>()
    /**
     * With default settings the flow has no replay, so links emitted while no collector is active
     * reach consumers only through findLink.
     */
    private val linkChannel = MutableSharedFlow<DeepLink>()

    /**
     * Returns null when nothing of that type is stored; linkTypeId throws for any DeepLink subtype
     * other than the three it lists.
     */
    override fun <T : DeepLink> findLink(type: KClass<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return linksByType[linkTypeId(type)] as? T
    }

    /**
     * Removal is by type, not by instance: whatever link of that type is stored at the moment is
     * dropped, even if it is newer than the argument.
     */
    override fun removeLink(link: DeepLink) {
        when (link) {
            is DeepLink.OrderLink -> {
                linksByType.remove(linkTypeId(DeepLink.OrderLink::class))
            }
            is DeepLink.NewsLink -> {
                linksByType.remove(linkTypeId(DeepLink.NewsLink::class))
            }
            is DeepLink.AuthorizeLink -> {
                linksByType.remove(linkTypeId(DeepLink.AuthorizeLink::class))
            }
        }
    }

    override val links: Flow<DeepLink>
        get() = linkChannel

    override suspend fun enqueueDeepLink(uriString: String) {
        val uri = try {
            Uri.parse(uriString)
        } catch (_: Exception) {
            null
        } ?: return
        if (allowedSchemes.contains(uri.scheme ?: "")) {
            val uriHost = uri.host
            when (uriHost) {
                DeepLinkHost.ORDER.value -> {
                    val startLatitude = uri.getQueryParameter("start_latitude")
                    val startLongitude = uri.getQueryParameter("start_longitude")
                    val endLatitude = uri.getQueryParameter("end_latitude")
                    val endLongitude = uri.getQueryParameter("end_longitude")
                    // -100 marks a missing or unparsable id
                    val firmId = uri.getQueryParameter("firm_id")?.toIntOrNull() ?: -100
                    val serviceId = uri.getQueryParameter("service_id")?.toIntOrNull() ?: -100
                    val appId = uri.getQueryParameter("client_id")
                    // All four coordinates must be present, but a value that fails to parse
                    // becomes 0.0 rather than rejecting the link.
                    if (startLatitude != null && startLongitude != null && endLatitude != null && endLongitude != null) {
                        // Only one specific client_id value yields an order link; any other value,
                        // or an absent one, drops the request silently.
                        val orderLink = if (appId == "2gis") {
                            DeepLink.OrderLink(
                                from = LatLng(startLatitude.toDoubleOrNull() ?: 0.0, startLongitude.toDoubleOrNull() ?: 0.0),
                                to = LatLng(endLatitude.toDoubleOrNull() ?: 0.0, endLongitude.toDoubleOrNull() ?: 0.0),
                                firmId = if (firmId == -100) null else firmId,
                                serviceId = if (serviceId == -100) null else serviceId,
                            )
                        } else {
                            null
                        }
                        if (orderLink != null) {
                            emitLink(orderLink)
                        }
                    }
                }
                DeepLinkHost.SHOW_NEWS.value -> {
                    val newsId = uri.getQueryParameter("newsId")?.toIntOrNull()
                    if (newsId != null) {
                        emitLink(DeepLink.NewsLink(newsId))
                    }
                }
                DeepLinkHost.AUTHORIZE_TELSANIX.value -> {
                    handleAuthorize(uri)
                }
                DeepLinkHost.KVS.value -> {
                    // These hosts forward to handleAuthorize only for the exact path shown; other
                    // paths are ignored.
                    if (uri.path == "/clientBotAuth/redirectApp.html") {
                        handleAuthorize(uri)
                    }
                }
                DeepLinkHost.AUTH.value -> {
                    if (uri.path == "/clientBotAuth") {
                        handleAuthorize(uri)
                    }
                }
            }
        }
    }

    /**
     * Decodes the data parameter from Base64 into UTF-8 JSON holding token and phone. A missing
     * parameter is replaced with empty text, and any decoding or parsing exception is reported
     * rather than propagated. A link is emitted only when both fields are non-empty.
     */
    private suspend fun handleAuthorize(uri: Uri) {
        try {
            val data = uri.getQueryParameter("data") ?: ""
            val dataStr = String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8)
            val authorizeData = Json.decodeFromString<AuthorizeData>(dataStr)
            if (authorizeData.token.isNotEmpty() && authorizeData.phone.isNotEmpty()) {
                emitLink(DeepLink.AuthorizeLink(authorizeData.token, authorizeData.phone))
            }
        } catch(e: Exception) {
            ErrorReporter.report(e)
        }
    }

    private suspend fun emitLink(link: DeepLink) {
        // The link is stored before emitting, so a collector reacting to the emission can already
        // find it through findLink.
        linksByType.append(linkTypeId(link::class), link)
        linkChannel.emit(link)
    }

    /**
     * Fixed integer keys for the SparseArray. A new DeepLink subtype needs a branch here,
     * otherwise emitLink, findLink and removeLink throw for it.
     */
    private fun linkTypeId(type: KClass<out DeepLink>): Int {
        return when (type) {
            DeepLink.OrderLink::class -> 1
            DeepLink.NewsLink::class -> 2
            DeepLink.AuthorizeLink::class -> 3
            else -> throw RuntimeException("Invalid class")
        }
    }
}
