package unnamed

/**
 * An encoder that also exposes the Json instance it belongs to.
 */
interface StoreProvider : Encoder, CompositeEncoder {
    val store: Json
}
