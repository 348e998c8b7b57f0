/*
 * Exposes a StateStore through an interface; DEFAULT is a shared Holder returning the StateStore
 * object.
 */
package unnamed

interface ServiceHolder2 {
    val stateStore: StateStore

    class Holder : ServiceHolder2 {
        override val stateStore: StateStore = StateStore

        companion object {
            val DEFAULT = Holder()
        }
    }

    companion object {
        val defaultHolder = Holder.DEFAULT
    }
}
