/*
 * Writes the stored description into the given key-value sink through
 * SemanticsHelper.setDescription.
 */
package unnamed

class SemanticsLabelSetter(val description: String) : Function1<KeyValueSink, Unit> {

    override fun invoke(fakeSemanticsNode: KeyValueSink): Unit {

        SemanticsHelper.setDescription(fakeSemanticsNode, description)
        return Unit
    }
}
