package unnamed

/**
 * A [ViewportHint] tagged with the generation id it belongs to.
 */
data class GenerationalViewportHint(
 val generationId: Int,
 val hint: ViewportHint
)
