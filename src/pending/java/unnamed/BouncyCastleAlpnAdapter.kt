/*
 * Adapts Bouncy Castle JSSE sockets for ALPN. It reads the negotiated application protocol and
 * writes the offered protocol names into the socket's parameters. The companion matcher creates an
 * adapter only for BCSSLSocket instances, and only when BcPlatform reports that it is available.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleAlpnAdapter : TlsSocketAdapter {

  override fun isSupported(socket: SSLSocket) = socket is BCSSLSocket

  override fun isAlpnSupported() = BcPlatform.isAvailable

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    val applicationProtocol = (socket as BCSSLSocket).applicationProtocol
    // An empty negotiated protocol is reported as null, the same as no protocol at all.
    return if (applicationProtocol == null || applicationProtocol == "") {
      null
    } else applicationProtocol
  }

  override fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
    // Sockets that are not BCSSLSocket are left untouched.
    if (isSupported(socket)) {
      with(socket as BCSSLSocket) {
        // Reads the parameters, sets the protocol names on them, then assigns them back to the
        // socket.
        val sslParameters = parameters
        sslParameters.applicationProtocols = ProtocolNames.toNames(protocols).toTypedArray()
        parameters = sslParameters
      }
    }
  }

  companion object {
    val PROVIDER_FACTORY: SocketAdapterFactory.SocketAdapterMatcher = object : SocketAdapterFactory.SocketAdapterMatcher {

      override fun create(socket: SSLSocket) = BouncyCastleAlpnAdapter()
      override fun isSupported(socket: SSLSocket) = BcPlatform.isAvailable && socket is BCSSLSocket
    }
  }
}
