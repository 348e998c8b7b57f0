/*
 * Adds an id to IdentityMap, passing rows and index in swapped order.
 */
package unnamed

public class IdentifiedList(
    index: Int,
    public val id: Any,
    rows: ArrayList<Any?>?,
) : IdentityMap(rows, index)
