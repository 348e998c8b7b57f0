/*
 * Builds a plugin from a config block, installs it on an HttpClient, and keys it by attribute.
 */
package unnamed

import io.ktor.client.HttpClient
import unnamed.AttributeKey

public interface PluginInstaller<TConfig : Any, TPlugin: Any> {
    public fun install(plugin: TPlugin, scope: HttpClient)

    public fun configure(block: TConfig.() -> Unit): TPlugin

    public val key: AttributeKey<TPlugin>
}
