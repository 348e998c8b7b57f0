package unnamed

/**
 * Holds one shared lw4<Float> instance and the constant default size 125F.
 */
object SizeDefaults {
	val floatState = lw4<Float>()
	const val DEFAULT_SIZE = 125F
}
