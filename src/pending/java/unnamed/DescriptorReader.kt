/*
 * Builds a FieldReader whose per-element callback also keeps its latest answer in lastRead.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

class DescriptorReader(descriptor: SerialDescriptor) {

    val reader = FieldReader(descriptor, ::readIfAbsent)

    var lastRead = false

    private fun readIfAbsent(descriptor: SerialDescriptor, index: Int): Boolean {
        // True only for a required element whose descriptor is nullable.
        lastRead = !descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).isNullable
        return lastRead
    }
}
