/*
 * Two shared instances, exposed to Java as plain static fields.
 */
package unnamed

object SharedHolders {
    @JvmField
    val scopeHolder = CoroutineBuilders()

    @JvmField
    val dispatcherHolder = ObserverRegistry()
}
