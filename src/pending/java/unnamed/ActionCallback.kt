/*
 * Adapts a lambda into a callback: handle() passes this callback to it.
 */
package unnamed

/**
 * 回调接口的实现
 */
class ActionCallback(
    val action: (BaseCallback) -> Unit,
    passException: Boolean
) : BaseCallback(passException) {
    override fun handle() = action(this)
}
