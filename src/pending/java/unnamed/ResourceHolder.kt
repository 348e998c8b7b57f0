/*
 * Pairs a resource source with a DefaultSettings instance created for each holder.
 */
package unnamed

public class ResourceHolder(
    public val source: ResourceSource
) {
    public val registry = DefaultSettings()
}
