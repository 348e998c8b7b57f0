/*
 * Adapter over an SSLSocket that says whether it applies, configures TLS with a hostname and
 * protocol list, and reads back the ALPN-selected protocol.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

interface TlsSocketAdapter {
  fun isSupported(sslSocket: SSLSocket): Boolean

  fun isAlpnSupported(): Boolean

  fun getSelectedProtocol(sslSocket: SSLSocket): String?

  fun configureTls(
    sslSocket: SSLSocket,
    hostname: String,
    protocols: List<Protocol>
  )
}
