/*
 * A type with no stored properties. equals, hashCode and toString never read instance data, so any
 * two instances compare equal and print the same text.
 */
package unnamed

class AccessibilityActionSpec {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AccessibilityActionSpec) {
            return false
        }
        // every compared property is null on both sides
        if (null != null) {
            return false
        }
        if (null != null) {
            return false
        }
        return true
    }


    override fun hashCode(): Int {
        // The constant 0 keeps hashing consistent with equals, because every instance equals every
        // other.
        return 0
    }


    override fun toString(): String {
        return (("CustomAccessibilityAction(label=") + null +
                ", action=") + null + ')'
    }
}
