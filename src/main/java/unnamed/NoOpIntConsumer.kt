/*
 * An Int callback that ignores its argument and does nothing.
 */
package unnamed

object NoOpIntConsumer : (Int) -> Unit {

    override fun invoke(value: Int) {
    }
}
