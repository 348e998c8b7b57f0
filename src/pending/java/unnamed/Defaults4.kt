/*
 * Singleton SharedConfig whose settings start as CardDataSource.Defaults.EMPTY and can be
 * replaced.
 */
package unnamed

object Defaults4 : SharedConfig {
    var settings = CardDataSource.Defaults.EMPTY
}
