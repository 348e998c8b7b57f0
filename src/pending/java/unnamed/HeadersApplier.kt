/*
 * Copies every header from the provider into a HeadersBuilder with append, reading the provider's
 * map anew on each call.
 */
package unnamed

class HeadersApplier(
    private val headers: HeadersProvider,
) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        headers.headers.forEach {
            builder.append(it.key, it.value)
        }
    }
}
