/*
 * Declares a Serializer of Any with no members of its own.
 */
package unnamed

class PlaceholderSerializer: Serializer<Any> {

}
