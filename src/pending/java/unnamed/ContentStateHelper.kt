package unnamed

val defaultState = staticCompositionLocalOf {
    DefaultStateFactory()
}

/**
 * Fills in the family only when none is set; otherwise the same instance comes back unchanged.
 */
fun ContentState.withDefaults(default: FontFamily): ContentState =
    if (fontFamily == null) {
        copy(fontFamily = default)
    } else {
        this
    }
