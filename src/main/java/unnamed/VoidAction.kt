/*
 * Declares a single no-argument, no-result callback run through execute.
 */
package unnamed

interface VoidAction {
    fun execute()
}
