/*
 * Returns a fixed Int value, and releasing it does nothing.
 */
package unnamed

public class IntValueHolder(@JvmField val value: Int) : TaskScheduler {
    public override fun getValue(): Int = value
    public override fun release() {
        // Nothing to release.
    }
}
