package unnamed

/** True when the number has no fractional part, e.g. 150.0 but not 150.5. */
fun Double.isWholeNumber(): Boolean = this % 1.0 == 0.0
