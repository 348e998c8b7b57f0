/*
 * Singleton incomplete state whose string form is the fixed label "Active".
 */
package unnamed

object ActiveStatus : IncompleteState {
    override fun toString(): String = "Active"
}
