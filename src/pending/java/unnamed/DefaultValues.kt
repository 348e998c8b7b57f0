package unnamed

object DefaultValues {

    val intValue: Int = 0

    // Defaults.items is read here, but its value is not kept
    init {
        Defaults.items
    }

    val durationMillis: Long = Defaults.duration


}
