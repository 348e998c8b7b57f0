/*
 * Exposes a Channel and resolves a ResolveInput to an untyped result.
 */
package unnamed

public interface ValueResolver {

    public fun channel(): Channel
    public fun resolve(input: ResolveInput): Any?
}
