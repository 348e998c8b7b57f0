/*
 * Decoding and encoding both run through the sa.j(xz4.a, ad2.a_5) serializer after first passing
 * the decoder or encoder to h9, and a decoded map is wrapped in a JsonObject.
 */
package unnamed

import kotlinx.serialization.json.JsonObject

/**
 * Serializer for [JsonObject] that is backed by a map serializer.
 */
object JsonObjectSerializer : me2<JsonObject> {

    val DESCRIPTOR: ok4 = JsonObjectDescriptor

    override fun deserialize(decoder: ur0): JsonObject {
        h9.h(decoder)
        return JsonObject(sa.j(xz4.a, ad2.a_5).deserialize(decoder))
    }

    override fun serialize(encoder: f81, value: JsonObject) {
        h9.c(encoder)
        sa.j(xz4.a, ad2.a_5).serialize(encoder, value)
    }

    override val descriptor: ok4
        get() = DESCRIPTOR

    object JsonObjectDescriptor : ok4 by sa.j(
        xz4.a,
        ad2.a_5
    ).descriptor {
        val serialName: String = "kotlinx.serialization.json.JsonObject"

        /**
         * Overriding a() makes the descriptor report the JsonObject serial name instead of the
         * delegated descriptor's own name.
         */
        override fun a(): String = serialName
    }
}
