/*
 * Orders charsets by their canonical names, compared as case-sensitive strings.
 */
package unnamed

import java.nio.charset.Charset

class CharsetComparator : Comparator<Charset> {

    override fun compare(a: Charset, b: Charset): Int =
        compareValues(a.name, b.name)
}
