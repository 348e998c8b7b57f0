/*
 * Names an Int level as Polite for 0, Assertive for 1 and Unknown otherwise. Value is fixed at 0,
 * so every instance equals every other.
 */
package unnamed

class Politeness
{
    val value: Int = 0

    override fun toString(): String = when (value) {
        0 -> "Polite"
        1 -> "Assertive"
        else -> "Unknown"
    }

    override fun equals(other: Any?): Boolean
    {
        return other is Politeness && this.value == other.value
    }

    public override fun hashCode(): Int
    {
        return this.value
    }
}
