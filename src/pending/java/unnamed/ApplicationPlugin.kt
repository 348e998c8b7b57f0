package unnamed

internal val pluginRegistryKey: Key<AttributeStore> = Key("ApplicationPluginRegistry")

/**
 * Retrieves the installed instance of [RequiredPlugin] from this [HttpClient].
 * @throws IllegalStateException when the plugin is not installed.
 */
public fun HttpClient.plugin(): Any {
    val plugin = RequiredPlugin
    // Throws IllegalStateException naming the plugin key when the plugin is absent.
    return findPlugin(plugin) ?: error("Plugin $plugin is not installed. Consider using `install(${plugin.key})` in client config first.")
}

/**
 * Retrieves the installed instance of [plugin] from this [HttpClient].
 * Returns null when the plugin has not been installed.
 */
public fun <B, F> HttpClient.findPlugin(plugin: HttpClientPlugin<out B, F>): F? {
    // No registry attribute means no plugin was ever installed, so this yields null instead of
    // throwing.
    val registry = attributes.getOrNull(pluginRegistryKey)
    return registry?.getOrNull(plugin.key)
}
