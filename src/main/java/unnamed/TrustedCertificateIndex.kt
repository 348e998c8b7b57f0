package unnamed

import java.security.cert.X509Certificate

/**
 * Index of trusted certificates.
 */
interface TrustedCertificateIndex {
    /**
     * Returns the trusted certificate in this index that belongs to `cert`.
     */
    fun findTrustedCertificate(cert: X509Certificate): X509Certificate
}
