/*
 * Declares ConfigWrapper, which only passes its ConfigSource to BaseConfig.
 */
package unnamed

class ConfigWrapper(source: ConfigSource) : BaseConfig(source)
