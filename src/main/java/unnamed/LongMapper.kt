/*
 * Maps a Number input, as a Long, through mapper; any other input throws.
 */
package unnamed

class LongMapper<R>(private val mapper: (Long) -> R) : (Any?) -> R {
    override fun invoke(target: Any?): R = mapper((target as Number).toLong() / 1L)
}
