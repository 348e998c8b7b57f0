/*
 * Wraps a Boolean callback as a no-argument action that always passes false when invoked.
 */
package unnamed

class DismissCallbackAction : () -> Unit {

    val callback: (new: Boolean) -> Unit

    constructor(callback: (new: Boolean) -> Unit) {
        this.callback = callback
    }

    override fun invoke() {
        callback(false)
    }
}
