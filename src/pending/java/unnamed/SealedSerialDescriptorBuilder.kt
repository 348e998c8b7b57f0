/*
 * Fills the descriptor for a sealed-class serializer with a string "type" element and a "value"
 * element, then copies the serializer's annotations onto it.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class SealedSerialDescriptorBuilder(val serializer: SealedClassSerializer<Any>, val subSerializers: Array<out KSerializer<Any>>) : Lambda<Unit>(1), Function1<ClassSerialDescriptorBuilder, Unit> {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.element("type", PrimitiveDescriptors.string, emptyList(), false)
        val valueDescriptor = Utils.buildSerialDescriptor(
            "kotlinx.serialization.Sealed<" + serializer.baseClass.simpleName + ">",
            SerialKind.CONTEXTUAL,
            emptyArray()
        ) { valueBuilder ->
            for (subSerializer in subSerializers) {
                val descriptor = subSerializer.descriptor
                // Each subclass is listed under its own serial name, so the value descriptor has
                // one element per sub-serializer.
                valueBuilder.element(descriptor.serialName, descriptor, emptyList(), false)
            }
        }
        builder.element("value", valueDescriptor, emptyList(), false)
        builder.annotations = serializer._annotations
    }
}
