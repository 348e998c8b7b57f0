/*
 * Extends StringValues without adding members, apart from an empty companion object.
 */
package unnamed

interface StringValuesHolder: StringValues{
    companion object
}
