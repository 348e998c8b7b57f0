/*
 * Holds a local key for shared state whose default value is null.
 */
package unnamed

object SharedStateHolder{
    val sharedState: LocalKey<SharedState?> = LocalFactory.createLocal { null }
}
