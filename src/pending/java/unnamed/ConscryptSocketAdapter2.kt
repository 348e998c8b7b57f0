/*
 * Adapts sockets made by Conscrypt for TLS: FACTORY checks availability and socket type before
 * creating an adapter, and the adapter reads or sets ALPN only on sockets Conscrypt recognises.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

/**
 * A [SocketAdapter] for sockets created by the Conscrypt TLS library.
 */
class ConscryptSocketAdapter2 : SocketAdapter {
  override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

  override val isAlpnSupported: Boolean
    get() = PlatformVersion.isConscryptPreferred

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return when {
      // Sockets that are not Conscrypt's give null rather than a protocol.
      matchesSocket(sslSocket) -> Conscrypt.getApplicationProtocol(sslSocket)
      else -> null
    }
  }

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>,
  ) {
    if (matchesSocket(sslSocket)) {
      Conscrypt.setUseSessionTickets(sslSocket, true)
      // Protocols are turned into their names by Platform.alpn and passed to Conscrypt as an
      // array.
      Conscrypt.setApplicationProtocols(sslSocket, Platform.alpn.protocolNames(protocols).toTypedArray())
    }
  }

  companion object {
    @JvmField
    val FACTORY = object : SocketAdapterMatcher {
      // Adds the availability check that the adapter's own matchesSocket does not make.
      override fun matchesSocket(sslSocket: SSLSocket) =
        PlatformVersion.availability.isAvailable() && Conscrypt.isConscrypt(sslSocket)

      override fun create(sslSocket: SSLSocket): SocketAdapter =
        ConscryptSocketAdapter2()
    }
  }
}
