package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Copies the serializer's annotations into the descriptor being built.
 */
internal class AnnotationsDescriptorBuilder(val serializer: AnnotatedSerializer<Any>) : Lambda<Unit>(1), (DescriptorBuilder) -> Unit {
    /**
     * Arity 1 given to Lambda matches the single builder parameter.
     */
    override fun invoke(builder: DescriptorBuilder) {
        builder.annotations = serializer.annotations
    }
}
