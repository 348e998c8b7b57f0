/*
 * Contract for turning one string label into another string.
 */
package unnamed

interface TextMapper {
    fun transform(label: String): String
}
