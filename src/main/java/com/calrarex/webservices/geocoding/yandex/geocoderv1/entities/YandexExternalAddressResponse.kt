/*
 * A parse of the page ends as exactly one of three outcomes, so callers branch with a when over
 * the sealed class: the full point data, a message naming what was missing, or the robot check.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

/** What the Yandex Maps "whatshere" page says about a point (YandexResponseParser). */
sealed class YandexExternalAddressResponse {
    /**
     * The three arrays are never null, so a point with no entrances, businesses or stops carries
     * empty arrays; address, building info and geometry may be null.
     */
    class Success(
        val region: YandexRegion,
        val type: String?,
        val kind: String?,
        val address: YandexAddress?,
        val entrances: Array<YandexEntrance>,
        val businesses: Array<YandexOrganization>,
        val stops: Array<YandexStop>,
        val buildingInfo: YandexBuildingInfo?,
        val displayGeometry: YandexGeometry?,
        val geometryOwner: YandexGeometryOwner
    ) : YandexExternalAddressResponse()

    /** The page came without the data looked for (message says what), or could not be had. */
    data class InvalidResponseContent(val message: String) : YandexExternalAddressResponse()

    /** Yandex took the requests for a robot's and showed its captcha page. */
    object AutomatedRequestsBlocked : YandexExternalAddressResponse()
}
