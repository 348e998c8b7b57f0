/*
 * Exposes a fixed ProfileState as a source that always reports itself disabled.
 */
package unnamed

public class SourceHolder(val source: ProfileState) : ProfileStateSource {
    public override val state: ProfileState
        get() = source

    /**
     * Defers to the inherited toString.
     */
    public override fun toString(): String = super.toString()

    public override val isEnabled: Boolean
        get() = false
}
