/*
 * Turns an Int callback into a no-argument function that passes 0.
 */
package unnamed

class ZeroArgCallback(private val callback: (Int) -> Unit) : Function0<Unit> {
    public override fun invoke() {
        this.callback.invoke(0)
    }
}
