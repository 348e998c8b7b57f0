/*
 * Runs the config's chain cleaner on the target URL's host and the handshake's peer certificates
 * and returns its result; a null chainCleaner throws.
 */
package unnamed

class CertificatePinningAction(
    private val context: PinningConfig,
    private val certificateSource: PeerHandshake,
    private val callback: ConnectionTarget,
) : () -> Any? {
    override operator fun invoke(): Any? {
        return context.chainCleaner!!.clean(
            callback.url.host,
            certificateSource.peerCertificates(),
        )
    }
}
