/*
 * A singleton holding a replaceable DataSourceProvider, which starts as the holder's EMPTY
 * instance.
 */
package unnamed

public object SettingsFactoryHolder : ClockHolder { var factory: DataSourceProvider = DataSourceProvider.DataSourceProviderHolder.EMPTY }
