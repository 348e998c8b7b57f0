/*
 * Fixed defaults: a 30-second timeout, two retries, full Int bounds, disabled.
 */
package unnamed

class DefaultSettings {
    val timeoutSeconds: Int = 30
    val retryCount: Int = 2
    val maxValue: Int = Int.MAX_VALUE
    val minValue: Int = Int.MIN_VALUE
    val enabled: Boolean = false
}
