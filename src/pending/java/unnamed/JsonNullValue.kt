/*
 * Singleton JSON null primitive whose content is the text null and which is not a string,
 * serialized through NullValueSerializer.
 */
package unnamed

import kotlinx.serialization.json.JsonPrimitive

@SerializableWith(with = NullValueSerializer::class)
public object JsonNullValue : JsonPrimitive() {
    override val content: String = "null"

    override val isString: Boolean
        get() = false

    init {
        createLazy(LazyMode.PUBLICATION, JsonNullSerializerProvider)
    }
}
