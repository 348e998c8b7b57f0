/*
 * Declares an empty interface with a contravariant type parameter and no members.
 */
package unnamed

public interface MarkerType<in R> {
}
