/*
 * Implementations take i33 constraints plus a ch1 block and return an i33.
 */
package unnamed

interface LayoutMeasurer {

    fun measure(constraints: i33, block: ch1<g92>): i33

}
