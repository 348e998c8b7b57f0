/*
 * Describes UInt values under the name kotlin.UInt, built on IntSerializer.
 */
package unnamed

object UIntSerializer : KSerializer<UInt> {
    val descriptor: SerialDescriptor = SerialDescriptorFactory.create(
        "kotlin.UInt",
        IntSerializer
    )
}
