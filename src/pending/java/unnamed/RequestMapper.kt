/*
 * Single-method interface, so a lambda mapping MapperInput to MapperOutput can implement it.
 */
package unnamed

fun interface RequestMapper<T> {
    fun map(p0: MapperInput): MapperOutput
}
