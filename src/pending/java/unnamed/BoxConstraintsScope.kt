/*
 * Pairs a density with constraints, gives both value equality, and delegates modifier behaviour to
 * DefaultModifierProvider.
 */
package unnamed

internal class BoxConstraintsScope(
	val density: Density,
	override val constraints: Constraints,
) : TimestampProvider,
	ModifierProvider by DefaultModifierProvider {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BoxConstraintsScope)
			return false
		if (density != other.density)
			return false
		if (constraints != other.constraints)
			return false
		return true
	}

	/**
	 * Combines both field hashes, so scopes that equals treats as equal hash alike.
	 */
	override fun hashCode(): Int = 31 * density.hashCode() + constraints.hashCode()

	override fun toString(): String {
		return "BoxWithConstraintsScopeImpl(" +
				"density=$density, " +
				"constraints=$constraints)"
	}
}
