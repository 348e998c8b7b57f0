/*
 * Holds a fixed SemanticsProperties and applies it to whichever receiver it is invoked with, so it
 * can serve as a semantics block.
 */
package unnamed

class SemanticsApplier2 : Function1<SemanticsPropertyReceiver, Unit> {
    private val properties: SemanticsProperties

    constructor(properties: SemanticsProperties) {
        this.properties = properties
    }

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applySemantics(receiver, properties)
    }
}
