/*
 * A FrameInfo whose size, frame and owner are fixed at construction. The given OwnerBuffer is
 * stored and returned as an Owner.
 */
package unnamed

private class ResolvedFrameInfo(
    owner: OwnerBuffer,
    private val frame: Frame,
    private val size: Long
) : FrameInfo() {
    private val owner: Owner = owner

    override fun size(): Long = size

    override fun frame(): Frame = frame

    override fun owner(): Owner = owner
}
