/*
 * Calls install.a with li0.a.a, an ag2 wrapping g22.a_5, and yf0.b.
 */
package unnamed

object JsonContentNegotiationInstaller : (gi0.a) -> Unit {
    override fun invoke(install: gi0.a) {
        val json = g22.a_5
        val registry = od2.a_5
        val defaultMediaType = li0.a.a
        install.a(defaultMediaType, ag2(json), yf0.b)
    }
}
