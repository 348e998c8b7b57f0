/*
 * Singleton ConfigSource whose mutable config starts as Config.Default.
 */
package unnamed

object ConfigProvider : ConfigSource {
    var config: Config = Config.Default
}
