/*
 * Declares a read-only text property for types that supply a string.
 */
package unnamed

interface TextProvider {
    val text: String
}
