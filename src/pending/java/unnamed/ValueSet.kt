package unnamed

abstract class ValueSet<E> : BaseCollection<E>(), Set<E> {

    final override fun equals(other: Any?): Boolean {
        // Check for reference equality.
        if (other === this) {
            return true
        }

        // Any Set can compare equal, whatever its class, matching the Set contract.
        if (other is Set<*>) {
            val otherSet = other as Set<E>

            // Check Set size matches current set.
            return if (size == otherSet.size) {
                // With equal sizes, containing every element of the other set proves equality.
                containsAll(otherSet)
            } else {
                false
            }
        }

        return false
    }

    final override fun hashCode(): Int {
        // Hash code result from the sum of each element.
        var result = 0

        for (element in this) {
            result += element?.hashCode() ?: 0
        }

        return result
    }
}
