/*
 * Holds a route's travel data (its segments of coordinates, each with a traffic level, two
 * nullable integers and a source string) and converts it to and from any kotlinx.serialization
 * format through explicit serializers. RouteInfoSerializer delegates the route element to
 * RouteSerializer, which hands each array entry to SegmentSerializer, which in turn uses
 * LatLngSerializer for points and TrafficLevelSerializer for the level. Each structure serializer
 * accepts elements in whatever order the decoder yields them, records the ones it saw in a bit
 * mask, and throws if any declared element is absent. The classes holding arrays override equality
 * so that instances with equal contents compare equal.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package com.calrarex.webservices.routes

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLngSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Every property is required in the serial form, including the two nullable integers, which may be
 * present as null but not left out.
 */
@Serializable(with = RouteInfo.RouteInfoSerializer::class)
class RouteInfo(
  val route: Route,
  val withoutTraffic: Int?,
  val withTraffic: Int?,
  val source: String
) {
  companion object {
    // serializer() (RouteInfoSerializer) is generated from the @Serializable annotation.
  }

  /**
   * Arrays compare by reference, so equals, hashCode and toString below use the content functions
   * to treat two routes with equal segments as equal.
   */
  @Serializable(with = Route.RouteSerializer::class)
  class Route(val segments: Array<Segment>) {
    companion object {
      // serializer() (RouteSerializer) is generated from the @Serializable annotation.
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || Route::class != other::class) return false

      other as Route
      // contentEquals compares elements with their own equals, so this relies on Segment comparing
      // by content as well.
      if (!segments.contentEquals(other.segments)) return false

      return true
    }

    override fun hashCode(): Int {
      // Kept in step with equals: content-equal arrays give the same hash.
      return segments.contentHashCode()
    }

    override fun toString(): String {
      return "Route(segments=${segments.contentToString()})"
    }

    object RouteSerializer : GeneratedSerializer<Route> {
      override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.calrarex.webservices.routes.RouteInfo.Route") {
          // The only element is named "points", so formats that write field names use that key for
          // the segments array, and input must use it too.
          element("points", ArraySerializer(Segment::class, Segment.SegmentSerializer).descriptor)
        }

      /**
       * Entries must stay in the same order as the descriptor's elements, since indices are shared
       * between them.
       */
      override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ArraySerializer(Segment::class, Segment.SegmentSerializer))

      override fun deserialize(decoder: Decoder): Route {
        val dec = decoder.beginStructure(descriptor)

        var segments: Array<Segment>? = null
        // bit mask of the elements that were present in the input
        var seen = 0
        var loop = true
        while (loop) {
          // decodeElementIndex returns the index of the next element found in the input, or -1
          // once the structure ends, so elements may arrive in any order.
          when (val i = dec.decodeElementIndex(descriptor)) {
            -1 -> loop = false
            0 -> {
              // If the element occurs twice, the later decoding replaces the variable and the bit
              // is simply set again.
              segments = dec.decodeSerializableElement(descriptor, i, ArraySerializer(Segment::class, Segment.SegmentSerializer), segments) as Array<Segment>
              seen = seen or 1
            }
            else -> throw SerializationException("An unknown field for index $i")
          }
        }

        dec.endStructure(descriptor)
        // Without bit 0 the call throws, so segments!! below never meets null.
        if (1 != (seen and 1)) throwMissingFieldException(seen, 1, descriptor)
        return Route(segments!!)
      }

      override fun serialize(encoder: Encoder, value: Route) {
        val enc = encoder.beginStructure(descriptor)
        enc.encodeSerializableElement(descriptor, 0, ArraySerializer(Segment::class, Segment.SegmentSerializer), value.segments)
        enc.endStructure(descriptor)
      }
    }

    /**
     * One stretch of the route: its coordinates plus a single traffic level for the whole stretch.
     */
    @Serializable(with = Segment.SegmentSerializer::class)
    class Segment(
      val points: Array<LatLng>,
      val trafficLevel: TrafficLevel
    ) {
      companion object {
        // serializer() (SegmentSerializer) is generated from the @Serializable annotation.
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || Segment::class != other::class) return false

        other as Segment
        if (!points.contentEquals(other.points)) return false

        return trafficLevel == other.trafficLevel
      }

      override fun hashCode(): Int {
        var result = points.contentHashCode()
        // Standard 31-multiplier combination: for a points hash of 7 and a level hash of 3, the
        // result is 31*7+3 = 220.
        result = 31 * result + trafficLevel.hashCode()
        return result
      }

      override fun toString(): String {
        return "Segment(points=${points.contentToString()}, trafficLevel=$trafficLevel)"
      }

      object SegmentSerializer : GeneratedSerializer<Segment> {
        override val descriptor: SerialDescriptor =
          buildClassSerialDescriptor("com.calrarex.webservices.routes.RouteInfo.Route.Segment") {
            element("points", ArraySerializer(LatLng::class, LatLngSerializer).descriptor)
            element("trafficLevel", TrafficLevel.TrafficLevelSerializer.descriptor)
          }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ArraySerializer(LatLng::class, LatLngSerializer), TrafficLevel.TrafficLevelSerializer)

        override fun deserialize(decoder: Decoder): Segment {
          val dec = decoder.beginStructure(descriptor)

          var points: Array<LatLng>? = null
          var trafficLevel: TrafficLevel? = null
          // bit mask of the elements that were present in the input
          var seen = 0

          var loop = true
          while (loop) {
            when (val i = dec.decodeElementIndex(descriptor)) {
              -1 -> loop = false
              0 -> {
                points = dec.decodeSerializableElement(descriptor, i, ArraySerializer(LatLng::class, LatLngSerializer), points) as Array<LatLng>
                seen = seen or 1
              }
              1 -> {
                trafficLevel = dec.decodeSerializableElement(descriptor, i, TrafficLevel.TrafficLevelSerializer, trafficLevel) as TrafficLevel
                seen = seen or 2
              }
              else -> throw SerializationException("An unknown field for index $i")
            }
          }

          dec.endStructure(descriptor)
          // Both bits are needed: with only points read, seen is 1, and 1 and 3 gives 1, not 3, so
          // the missing trafficLevel is reported by an exception.
          if (3 != (seen and 3)) throwMissingFieldException(seen, 3, descriptor)
          return Segment(points!!, trafficLevel!!)
        }

        override fun serialize(encoder: Encoder, value: Segment) {
          val enc = encoder.beginStructure(descriptor)
          enc.encodeSerializableElement(descriptor, 0, ArraySerializer(LatLng::class, LatLngSerializer), value.points)
          enc.encodeSerializableElement(descriptor, 1, TrafficLevel.TrafficLevelSerializer, value.trafficLevel)
          enc.endStructure(descriptor)
        }
      }
    }

    @Serializable(with = TrafficLevel.TrafficLevelSerializer::class)
    enum class TrafficLevel {
      UNKNOWN,
      FREE,
      LIGHT,
      HARD,
      VERY_HARD;

      companion object {
        // serializer() (TrafficLevelSerializer) is generated from the @Serializable annotation.
      }

      object TrafficLevelSerializer : GeneratedSerializer<TrafficLevel> {
        override val descriptor: SerialDescriptor =
          buildSerialDescriptor("com.calrarex.webservices.routes.RouteInfo.Route.TrafficLevel", SerialKind.ENUM) {
            element("unknown", buildSerialDescriptor("com.calrarex.webservices.routes.RouteInfo.Route.TrafficLevel.unknown", StructureKind.OBJECT))
            element("free", buildSerialDescriptor("com.calrarex.webservices.routes.RouteInfo.Route.TrafficLevel.free", StructureKind.OBJECT))
            element("light", buildSerialDescriptor("com.calrarex.webservices.routes.RouteInfo.Route.TrafficLevel.light", StructureKind.OBJECT))
            element("hard", buildSerialDescriptor("com.calrarex.webservices.routes.RouteInfo.Route.TrafficLevel.hard", StructureKind.OBJECT))
            element("veryHard", buildSerialDescriptor("com.calrarex.webservices.routes.RouteInfo.Route.TrafficLevel.veryHard", StructureKind.OBJECT))
          }

        override fun childSerializers(): Array<KSerializer<*>> = emptyArray()

        /**
         * decodeEnum yields an element index of the descriptor, used directly as the ordinal;
         * index 4 gives VERY_HARD.
         */
        override fun deserialize(decoder: Decoder): TrafficLevel = values()[decoder.decodeEnum(descriptor)]

        override fun serialize(encoder: Encoder, value: TrafficLevel) {
          encoder.encodeEnum(descriptor, value.ordinal)
        }
      }
    }
  }

  override fun toString(): String {
    return "RouteInfo(route=$route, withoutTraffic=$withoutTraffic, withTraffic=$withTraffic, source=$source)"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Route is compared by content through Route.equals, and the two integers with null-aware ==,
    // so null equals only null.
    if (other !is RouteInfo) return false

    if (route != other.route) return false
    if (withoutTraffic != other.withoutTraffic) return false
    if (withTraffic != other.withTraffic) return false
    if (source != other.source) return false

    return true
  }

  override fun hashCode(): Int {
    var result = route.hashCode()
    // A null Int? hashes to 0, so a null count adds nothing before the next multiplication.
    result = 31 * result + withoutTraffic.hashCode()
    result = 31 * result + withTraffic.hashCode()
    result = 31 * result + source.hashCode()
    return result
  }

  object RouteInfoSerializer : GeneratedSerializer<RouteInfo> {
    override val descriptor: SerialDescriptor =
      buildClassSerialDescriptor(RouteInfo::class.java.name) {
        element("route", Route.RouteSerializer.descriptor)
        element("withoutTraffic", Int.serializer().nullable.descriptor)
        element("withTraffic", Int.serializer().nullable.descriptor)
        element("source", String.serializer().descriptor)
      }

    /**
     * The order here must match the four descriptor elements: route, the two nullable integers,
     * then source.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Route.RouteSerializer, Int.serializer().nullable, Int.serializer().nullable, String.serializer())

    override fun deserialize(decoder: Decoder): RouteInfo {
      val dec = decoder.beginStructure(descriptor)

      var route: Route? = null
      var withoutTraffic: Int? = null
      var withTraffic: Int? = null
      var source: String? = null
      // bit mask of the elements that were present in the input
      var seen = 0

      var loop = true
      while (loop) {
        when (val i = dec.decodeElementIndex(descriptor)) {
          -1 -> loop = false
          0 -> {
            route = dec.decodeSerializableElement(descriptor, i, Route.RouteSerializer, route) as Route
            seen = seen or 1
          }
          1 -> {
            // Nullable decoding accepts an explicit null, and the element still counts as seen.
            withoutTraffic = dec.decodeNullableSerializableElement(descriptor, i, Int.serializer(), withoutTraffic)
            seen = seen or 2
          }
          2 -> {
            withTraffic = dec.decodeNullableSerializableElement(descriptor, i, Int.serializer(), withTraffic)
            seen = seen or 4
          }
          3 -> {
            source = dec.decodeStringElement(descriptor, i)
            seen = seen or 8
          }
          else -> throw SerializationException("An unknown field for index $i")
        }
      }

      dec.endStructure(descriptor)
      // All four bits are required: if withTraffic is absent, seen is 1|2|8 = 11, and 11 and 15 =
      // 11, so the call throws instead of treating the absent count as null.
      if (15 != (seen and 15)) throwMissingFieldException(seen, 15, descriptor)
      return RouteInfo(route!!, withoutTraffic, withTraffic, source!!)
    }

    override fun serialize(encoder: Encoder, value: RouteInfo) {
      val enc = encoder.beginStructure(descriptor)
      enc.encodeSerializableElement(descriptor, 0, Route.RouteSerializer, value.route)
      // Null counts are still encoded as elements, which deserialize needs in order to accept the
      // result.
      enc.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.withoutTraffic)
      enc.encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.withTraffic)
      enc.encodeStringElement(descriptor, 3, value.source)
      enc.endStructure(descriptor)
    }
  }
}
