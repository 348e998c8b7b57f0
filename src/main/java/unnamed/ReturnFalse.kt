/*
 * Zero-argument function object whose every call returns false.
 */
package unnamed

private object ReturnFalse : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
