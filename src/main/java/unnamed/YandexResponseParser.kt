/*
 * Turns a fetched map page into a YandexExternalAddressResponse. geocodeFrom gets the page text
 * from YandexMapsClient and passes it to parseAddressResponse. That method takes the first data
 * node found by HtmlUtil and decodes it as JSON, then reads the first stack entry's response and
 * its first item, falling back to exactResult. From that item it builds the region, address,
 * stops, entrances, businesses, building info and display geometry. Missing required elements
 * return InvalidResponseContent with a reason, and other gaps throw IllegalStateException. The
 * JsonElement extensions at the end return null, not throwing, when an element has the wrong
 * shape.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.core.kotlin.extensions.entities.spatial.lat
import com.calrarex.core.kotlin.extensions.entities.spatial.lng
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexAddress
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexBuildingInfo
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexEntrance
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexExternalAddressResponse
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexGeometry
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexGeometryOwner
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexOrganization
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexRegion
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexStop
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexStreet
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

class YandexResponseParser {
  // Network errors are logged and reported with their message; parse errors yield an empty message.
  suspend fun geocodeFrom(center: LatLng, zoom: Int): YandexExternalAddressResponse = runCatching {
    val response = YandexMapsClient.requestPage(center, zoom)
    // Any exception from parsing is turned into null here, so the outer result succeeds with a
    // null value and has no exception to take a message from.
    runCatching { parseAddressResponse(response, YandexGeometryOwner.Pin) }.getOrNull()
  }.onFailure { ex ->
    Logger2.log("YandexGeocoderV1Impl exception: $ex")
  }.let { result ->
    result.getOrNull()
      ?: YandexExternalAddressResponse.InvalidResponseContent(message = result.exceptionOrNull()?.message ?: "")
  }

  companion object {
    fun parseAddressResponse(
      html: String,
      ownerType: YandexGeometryOwner,
    ): YandexExternalAddressResponse {
      // Only the first entry of this one-element set is checked, by a plain substring search on
      // the raw page before any HTML or JSON parsing.
      val REQUEST_LIMIT =
        setOf("Нам очень жаль, но запросы с вашего устройства похожи на автоматические.")


      if (html.contains(REQUEST_LIMIT.first()))  return YandexExternalAddressResponse.AutomatedRequestsBlocked
      // first() throws NoSuchElementException when no data node is found, and that exception ends
      // up in the inner runCatching of geocodeFrom.
      val responseSection = HtmlUtil.parseDocument(html)
        .let(HtmlUtil::findDataNodes)
        .first()
        .text

      // asList gives null when "stack" is not an array or when any of its entries is not an
      // object, so one bad entry discards the whole stack.
      val stack = Json.decodeFromString<JsonObject>(responseSection)
        .get("stack")
        ?.asList()
      // get(0) throws on an empty stack array. Only a missing or malformed stack, or a first entry
      // without an object "response", reaches the return below.
      val response = stack?.get(0)
        ?.get("response")
        ?.asObject()
        ?: return YandexExternalAddressResponse.InvalidResponseContent(
          "No response element in stack element",
        )

      val items = response.get("items")?.asList()
      // The first element of items is preferred. exactResult is used when items is missing,
      // malformed or empty.
      val item =
        items?.getOrNull(0)
          ?: response.get("exactResult")?.asObject()
          ?: return YandexExternalAddressResponse.InvalidResponseContent(
            "Neither items nor exactResult element",
          )

      val type = item.get("type")?.asString()
      val coordinates = item.get("coordinates")
        ?.toLatLng()
        ?: return YandexExternalAddressResponse.InvalidResponseContent("No coordinates")
      val regionProps = item.get("region")
        ?.asObject()
        ?: return YandexExternalAddressResponse.InvalidResponseContent("No region")

      // Each "null" substring is removed, so an id of "stop__12" becomes 12, and a name or id that
      // is the text "null" becomes empty and the stop is dropped.
      val stops = item.get("stops")
        ?.asList()
        ?.mapNotNull { element ->
          val id = element.get("id")?.asString()
            ?.replace("null", "")
            ?.replace("stop__", "")?.toIntOrNull()
          val name = element.get("name")?.asString()
            ?.replace("null", "")
          val coordinates = element.get("coordinates")
            ?.toLatLng()

          // A stop is kept only with a numeric id, a non-empty name and parsable coordinates.
          // Others are skipped without an error.
          if (id == null || name.isNullOrEmpty() || coordinates == null) {
            return@mapNotNull null
          }

          YandexStop(
            stopId = id,
            name = name,
            location = coordinates,
            type = element.get("type")?.asString()?.replace("null", "").orEmpty()
          )
        }
        ?.toTypedArray()
        ?: emptyArray()

      val kind = item.get("kind")?.asString()

      val composite = item.get("compositeAddress")
        ?.asObject()
        ?: return YandexExternalAddressResponse.InvalidResponseContent("No composite address")
      val entrances = item.get("entrances")
        ?.asList()
      val businesses = item.get("businesses")
        ?.asObject()
        ?.get("items")
        ?.asList()
      val building = item.get("building")?.asObject()

      // toInt throws NumberFormatException on non-numeric text. A missing geoId gives null, and
      // checkNotNull below throws IllegalStateException.
      val geoId = item.get("geoId")?.asString()?.toInt()
      val title = item.get("title")?.asString()
      val displayGeometry = item.get("displayGeometry")?.asObject()

      val composite_locality = composite.get("locality")
        ?.asString()
        ?.replace("null", "")

      checkNotNull(geoId) { "geoId must not be null" }

      // Every required region field throws when it is missing or cannot be parsed. Latitude and
      // longitude are read as primitive text, so quoted and unquoted numbers both work. The last
      // localityName fallback keeps the text before the first comma of the title: "A, B" gives
      // "A".
      val region = YandexRegion(
        geoId = regionProps.get("id")?.asString()?.toIntOrNull() ?: throw IllegalStateException(),
        name = regionProps.get("names")?.asObject()?.get("nominative")?.asString()
          ?.replace("null", "") ?: throw IllegalStateException(),
        regionCenter = LatLng(
          latitude = regionProps.get("latitude")?.asString()?.toDoubleOrNull() ?: throw IllegalStateException(),
          longitude = regionProps.get("longitude")?.asString()?.toDoubleOrNull() ?: throw IllegalStateException(),
        ),
        bounds = regionProps.get("bounds")?.let { element ->
          runCatching { (element as JsonArray).map { it as JsonArray } }.getOrNull()
        }
          ?.map { point ->
            point.toLatLng()
              ?: throw IllegalStateException()
          }
          ?.toTypedArray()
          ?: throw IllegalStateException(),
        geoIdsHierarchy = ((regionProps.get("hierarchy") as? JsonArray)
          ?.map { it.asString()?.toIntOrNull() ?: throw IllegalStateException() }
          ?: throw IllegalStateException())
          .let { list ->
            val mutableList = list.toMutableList()
            // The item's own geoId is appended unless the item is the region itself. For example,
            // hierarchy [1, 2] with region id 3 and geoId 4 gives [1, 2, 4], while geoId 3 leaves
            // [1, 2].
            if (regionProps.get("id")?.asString()?.toIntOrNull() != geoId) {
              mutableList.add(geoId)
            }
            mutableList
          }
          .toTypedArray(),
        capitalId = regionProps.get("capitalId")?.asString()?.toInt()
          ?.takeUnless { it == 0 },
        // Falls back to the region name when the item is the region itself, then to the title
        localityName = composite_locality?.ifEmpty { null }
          ?: (regionProps.get("names")?.asObject()
            ?.get("nominative")?.asString()?.replace("null", "")?.ifEmpty { null }
            ?.takeIf { regionProps.get("id")?.asString()?.toIntOrNull() == geoId })
          ?: title?.takeIf { it.contains(",") }?.split(",")?.getOrNull(0)
          ?: title
          ?: throw IllegalStateException(),
      )

      val lat = coordinates.lat
      val lng = coordinates.lng
      // locality is the text before the first comma of description. For example, "X, Y" gives "X",
      // but it becomes null when the item is the region, or when X equals the region name or
      // localityName.
      val locality = item.get("description")
        ?.asString()?.split(",")?.getOrNull(0)
        .let { name ->
          when {
            // Compares the raw text of both ids, so "5" and "05" count as different.
            item.get("geoId")?.asString() == regionProps.get("id")?.asString() ||
            name == region.name ||
            name == region.localityName
              -> null

            else -> name
          }
        }

      val street = composite.get("street")
        ?.asString()
        ?.replace("null", "")
        ?.trim()
        ?.trimEnd()
      val number = composite.get("house")
        ?.asString()
        ?.replace("null", "")
      // No street and a blank house give a null title. An empty house or a present street gives
      // the street. A house without a street uses the region's localityName, so street "" with
      // house "5" gives the locality plus house "5".
      val address = when {
        street.isNullOrEmpty() && number.isNullOrBlank() -> null
        number.isNullOrEmpty() || !street.isNullOrEmpty() -> street
        else -> region.localityName
      }
        .let { YandexStreet(it, addInfo = locality ?: "") }
        .takeIf { it.addInfo?.isNotBlank() == true || !it.title.isNullOrBlank() || !number.isNullOrBlank() }
        ?.let { street ->
          YandexAddress(
            street = street,
            house = number.takeUnless { it.isNullOrEmpty() },
            location = LatLng(latitude = lat, longitude = lng),
          )
        }

      // Missing entrance, business or stop lists become empty arrays, not null. emergencyCondition
      // is true only when the value's text is "true". kind "street" maps to Street and "area",
      // "other" or "locality" to District, while any other kind, including null, keeps the
      // caller's ownerType.
      return YandexExternalAddressResponse.Success(
        region = region,
        type = type,
        kind = kind,
        address = address,
        entrances = entrances?.mapNotNull { entrance ->
          val name = entrance.get("name")
            ?.asString()
            ?.replace("null", "")
          val coordinates = entrance.get("coordinates")
            ?.toLatLng()

          // An entrance needs a non-empty name and coordinates. A missing or non-numeric azimuth
          // becomes 0.
          if (name.isNullOrEmpty() || coordinates == null) {
            return@mapNotNull null
          }

          YandexEntrance(
            name = name,
            location = coordinates,
            azimuth = entrance.get("azimuth")?.asString()?.toIntOrNull() ?: 0,
          )
        }
          ?.toTypedArray() ?: emptyArray(),
        businesses = businesses?.mapNotNull { business ->
          val name = business.get("title")
            ?.asString()
            ?.replace("null", "")
          val coordinates = business.get("coordinates")
            ?.toLatLng()

          // A business without a title or coordinates is skipped, in the same way as entrances.
          if (name.isNullOrEmpty() || coordinates == null) {
            return@mapNotNull null
          }

          YandexOrganization(
            name = name,
            location = coordinates
          )
        }
          ?.toTypedArray() ?: emptyArray(),
        stops = stops,
        buildingInfo = building?.let { info ->
          YandexBuildingInfo(
            apartmentsCount = info.get("apartments")?.asString()?.toIntOrNull(),
            builtYear = info.get("builtYear")?.asString()?.toIntOrNull(),
            cadastralNumber = info.get("cadastralNumber")?.asString()?.replace("null", ""),
            floorsCount = info.get("floors")?.asString()?.toIntOrNull(),
            emergencyCondition = info.get("emergencyCondition")?.asString() == "true",
            managingCompanyName = info.get("managingCompany")?.asString()?.replace("null", "")
          )
        },
        displayGeometry = parseGeometry(displayGeometry),
        geometryOwner = when (kind) {
          "street" -> YandexGeometryOwner.Street
          "area", "other", "locality" -> YandexGeometryOwner.District
          else -> ownerType
        },
      )
    }

    /**
     * A GeometryCollection parses each child recursively and drops children that return null. A
     * non-object child makes the children list null, so the collection comes out empty.
     */
    fun parseGeometry(obj: JsonObject?): YandexGeometry? {
      obj ?: return null
      return when (obj["type"]?.asString()) {
        "GeometryCollection" -> obj["geometries"]?.asList().orEmpty()
          .mapNotNull(::parseGeometry)
          .toTypedArray()
          .let(YandexGeometry::GeometryCollection)
        "Polygon" -> parseRings(obj).let(YandexGeometry::Polygon)
        "MultiLineString" -> parseRings(obj).let(YandexGeometry::MultilineString)
        else -> {
          // Any type other than the three handled ones, including a missing type, is logged and
          // gives null rather than failing the parse.
          Logger2.log( "Unknown yet type: ${obj["type"] }")
          null
        }
      }
    }

    /**
     * Missing coordinates give no rings, and a non-array ring gives an empty ring. A single point
     * that cannot be parsed throws IllegalStateException and fails the whole response.
     */
    private fun parseRings(obj: JsonObject): Array<Array<LatLng>> =
      (obj["coordinates"] as? JsonArray).orEmpty()
        .map { (it as? JsonArray).orEmpty().map { it.toLatLng() ?: throw IllegalStateException() }.toTypedArray() }
        .toTypedArray()

    /**
     * JsonNull is itself a JsonPrimitive, so it is excluded here to give null rather than the text
     * "null". Strings, numbers and booleans all return their content text.
     */
    fun JsonElement.asString(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
    fun JsonElement.asObject(): JsonObject? = this as? JsonObject
    /**
     * All or nothing: one non-object element makes the whole result null.
     */
    fun JsonElement.asList(): List<JsonObject>? = runCatching { (this as JsonArray).map { it as JsonObject } }.getOrNull()
    /**
     * Coordinates are read longitude first, so [37.5, 55.7] gives latitude 55.7 and longitude
     * 37.5. Extra elements are ignored, and fewer than two or non-numeric values give null.
     */
    fun JsonElement.toLatLng(): LatLng? = runCatching {
      this as JsonArray
      LatLng(latitude = this[1].jsonPrimitive.double, longitude = this[0].jsonPrimitive.double)
    }.getOrNull()
  }
}
