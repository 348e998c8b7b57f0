/*
 * Writes selection-handle info into the semantics builder: a start or end handle kind, chosen by
 * isSelectionStart, paired with the offset.
 */
package unnamed

class SelectionSemanticsAction(
    val offset: Long,
    val isSelectionStart: Boolean
) : Function1<SemanticsBuilder, Unit> {

    override fun invoke(receiver: SemanticsBuilder) {
        receiver.put(
            SelectionHandleDefaults.selectionHandleInfoKey,
            HandlePositionInfo(
                if (isSelectionStart) HandleKind.SelectionStart else HandleKind.SelectionEnd,
                offset
            )
        )
    }
}
