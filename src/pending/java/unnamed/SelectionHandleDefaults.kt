package unnamed

object SelectionHandleDefaults {
    val handleSize = 25.dp
    val handleRadius = handleSize
    val selectionHandleInfoKey: SemanticsPropertyKey<SelectionHandleInfo> =
        SemanticsPropertyKey("SelectionHandleInfo")

    /**
     * Keeps x and lowers y by one, so (5, 10) becomes (5, 9).
     */
    internal fun offsetUp(offset: Offset) = Offset(offset.x, offset.y - 1f)
}
