/*
 * Marks a Modifier2 element that can be asked to refresh itself.
 */
package unnamed

interface Refreshable: Modifier2.Element {

    fun refresh()
}
