/*
 * Holds one replaceable DataProvider, starting as DataProvider.Empty.EMPTY.
 */
package unnamed

object DefaultHolder {

    var fallback: DataProvider = DataProvider.Empty.EMPTY
}
