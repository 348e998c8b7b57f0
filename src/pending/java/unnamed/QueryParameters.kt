/*
 * A map of names to value lists backed by MapBase and also exposed as ParameterValues.
 */
package unnamed

/**
 * Represents a parameters
 */
class QueryParameters(values: Map<String, List<String>>) : MapBase(values), ParameterValues {
    /**
     * The text is "Parameters " followed by the text of entries().
     */
    override fun toString(): String {
        return "Parameters ${entries()}"
    }
}
