/*
 * Wraps an Int so that equality and hashing depend on the number alone, and toString gives its
 * name.
 */
package unnamed

class FilterMode(val value: Int)
{

    override fun equals(other: Any?): Boolean
    {
        return other is FilterMode && value == other.value
    }

    override fun toString(): String
    {
        return FilterMode.nameOf(value)
    }

    override fun hashCode(): Int
    {
        return value
    }

    companion object
    {
        fun nameOf(value: Int): String
        {
            when(value)
            {
                0 -> return "None"
                1 -> return "All"
                2 -> return "Weight"
                3 -> return "Style"
            }

            // Any value outside 0 to 3, such as -1 or 4, falls through to here.
            return "Invalid"
        }
    }
}
