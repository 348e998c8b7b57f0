/*
 * A shared function object that returns an IntrinsicSizeable's size at an integer.
 */
package unnamed

class IntrinsicSizeAt : Function2<IntrinsicSizeable, Int, Any?> {
    override fun invoke(sizeable: IntrinsicSizeable, intValue: Int): Any? {
        return sizeable.sizeAt(intValue)
    }

    companion object {
        @JvmField
        val instance = IntrinsicSizeAt()
    }
}
