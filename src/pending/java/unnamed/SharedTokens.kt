/*
 * Two distinct Token instances, each created once and shared by all callers.
 */
package unnamed

object SharedTokens {
    val primary = Token()
    val secondary = Token()
}
