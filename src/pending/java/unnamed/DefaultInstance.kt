/*
 * A ConfigurableBase built from a BaseConfig of two nulls and ConfigurableBase.defaults.
 */
package unnamed

class DefaultInstance : ConfigurableBase(BaseConfig(null, null, ConfigurableBase.defaults))
