/*
 * Polymorphic serializer for baseClass whose descriptor is built by PolymorphicDescriptorLazy on
 * first read.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.reflect.KClass

internal class PolymorphicSerializerImpl<T : Any>(
    override val baseClass: KClass<T>
) : PolymorphicBase<T>() {

    var _annotations: List<Annotation> = emptyList()

    /**
     * PUBLICATION lets racing threads each run the initializer, but all of them see the first
     * value stored.
     */
    private val _descriptor: Lazy<SerialDescriptor> =
        lazy(LazyThreadSafetyMode.PUBLICATION, PolymorphicDescriptorLazy(this))
    override val descriptor: SerialDescriptor get() = _descriptor.value

    override fun toString(): String =
        "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"
}
