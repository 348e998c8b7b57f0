/*
 * Declares a stateless key typed only by a non-null type parameter.
 */
package unnamed

@Suppress("unused")
public class TypedKey<P : Any>
