/*
 * Private holder that groups three default objects under one name.
 */
package unnamed

private object Dispatchers {
    val defaultSpec = DefaultSpecDispatcher
    val defaultMotion = ScrollSpec
    val defaultLimit = DefaultLimitDispatcher
}
