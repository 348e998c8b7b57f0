/*
 * Matches SSL sockets whose class sits under packagePrefix and wraps them in a
 * ReflectiveSocketAdapter for their OpenSSLSocketImpl ancestor class.
 */
package unnamed

import javax.net.ssl.SSLSocket

class ConscryptSocketAdapter : SocketAdapterFactory.SocketAdapterMatcher {
    @JvmField
    val packagePrefix = "com.google.android.gms.org.conscrypt"

    /**
     * The trailing dot stops a package that only begins with the same text from matching.
     */
    override fun isSupported(socket: SSLSocket): Boolean =
        socket.javaClass.name.startsWith("$packagePrefix.")

    override fun adapt(socket: SSLSocket): TlsSocketAdapter {
        val socketClass = socket.javaClass
        // Walk up the hierarchy until the OpenSSLSocketImpl class is found
        var clazz: Class<*> = socketClass
        // Matches on the simple name; running out of superclasses throws AssertionError.
        while (clazz.simpleName != "OpenSSLSocketImpl") {
            clazz = clazz.superclass ?: throw AssertionError(
                "No OpenSSLSocketImpl superclass of socket of type $socketClass"
            )
        }

        return ReflectiveSocketAdapter(clazz)
    }
}
