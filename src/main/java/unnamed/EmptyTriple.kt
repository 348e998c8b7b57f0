/*
 * Holds no state. equals treats any two EmptyTriple instances as equal, and hashCode returns 0 for
 * all of them, which keeps the two consistent.
 */
package unnamed

class EmptyTriple {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EmptyTriple) {
            return false
        }
        // every compared property is null on both sides
        if (null != null) {
            return false
        }
        if (null != null) {
            return false
        }
        if (null != null) {
            return false
        }
        return true
    }


    override fun hashCode(): Int {
        return 0
    }

}
