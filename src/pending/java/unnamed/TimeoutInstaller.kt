/*
 * Sets the socket, connect and request timeouts from one setting given in seconds. Each value is
 * converted to milliseconds and validated before it is assigned.
 */
package unnamed

class TimeoutInstaller(val config: TimeoutSettings) : (TimeoutPlugin.Config) -> Unit {
    override fun invoke(timeoutConfig: TimeoutPlugin.Config) {
        timeoutConfig.apply {
            // For example, 30 seconds becomes 30000 ms; multiplying by a Long literal makes the
            // product a Long.
            val socketTimeout = config.timeoutSeconds * 1000L
            TimeoutPlugin.Config.checkTimeoutValue(socketTimeout)
            socketTimeoutMillis = socketTimeout
            val connectTimeout = config.timeoutSeconds * 1000L
            TimeoutPlugin.Config.checkTimeoutValue(connectTimeout)
            connectTimeoutMillis = connectTimeout
            val requestTimeout = config.timeoutSeconds * 1000L
            TimeoutPlugin.Config.checkTimeoutValue(requestTimeout)
            requestTimeoutMillis = requestTimeout
        }
    }
}
