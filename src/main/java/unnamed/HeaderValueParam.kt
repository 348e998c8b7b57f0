/*
 * Holds one header parameter as a name and value pair whose equality and hash ignore letter case.
 */
package unnamed

import java.util.Locale

internal class HeaderValueParam(val name: String, val value: String) {
    override fun equals(other: Any?): Boolean = other is HeaderValueParam &&
        other.name.equals(name, ignoreCase = true) &&
        other.value.equals(value, ignoreCase = true)

    override fun hashCode(): Int {
        var result = name.lowercase(Locale.ROOT).hashCode()
        // The += gives 32 times the name hash plus the value hash; for example, name hash 2 and
        // value hash 5 give 69.
        result += 31 * result + value.lowercase(Locale.ROOT).hashCode()
        return result
    }

    override fun toString(): String = "HeaderValueParam(name=$name, value=$value)"
}
