/*
 * Wraps an Int as a RouteStepTypes value with value-based equality, so two instances holding the
 * same Int are equal and hash alike.
 */
package unnamed

public class ConstrainScopeEdgeImpl(public val value: Int) : RouteStepTypes {

    override fun toString(): String {
        return "ConstrainScopeEdgeImpl(value=$value)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConstrainScopeEdgeImpl) return false

        return value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}
