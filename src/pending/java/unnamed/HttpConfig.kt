/*
 * Settings for an HttpURLConnection-based engine: two timeouts that default to 100000, and two
 * configurer lambdas, empty by default, that run with a connection as receiver.
 */
package unnamed

import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection

public class HttpConfig : HttpEngineConfig() {
    public var connectTimeout: Int = 100000
    public var readTimeout: Int = 100000
    public var httpsConfigurer: (HttpsURLConnection.() -> Unit) = {}
    public var connectionConfigurer: (HttpURLConnection.() -> Unit) = {}
}
