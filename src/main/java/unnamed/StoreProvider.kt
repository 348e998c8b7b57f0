/*
 * An encoder, both plain and composite, that also exposes a Json configuration.
 */
package unnamed
import kotlinx.serialization.json.Json
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.CompositeEncoder

interface StoreProvider : Encoder, CompositeEncoder {
    val store: Json
}
