/*
 * Despite the name, yields list.g at ascending indexes; with f() equal to 3, it visits 0, 1 and 2.
 */
package unnamed

class ReverseIndexIterator(private val list: ok4<Any?>) : Iterator<Any?> {

    private var remaining = list.f()

    override fun hasNext(): Boolean = remaining > 0

    override fun next(): Any? = list.g(list.f() - remaining--)
}
