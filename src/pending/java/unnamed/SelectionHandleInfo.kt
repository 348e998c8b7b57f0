package unnamed

/**
 * A selection handle together with its position.
 */
internal data class SelectionHandleInfo(
    val handle: Handle,
    val position: Offset,
)
