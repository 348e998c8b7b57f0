/*
 * Finds the rectangle of the cursor at the selection start, in transformed text, and asks the
 * requester to bring it into view.
 */
package unnamed

suspend fun scrollCursorIntoView(
    bringIntoViewRequester: SuspendSink,
    textFieldValue: TextFieldValue,
    textLayoutHolder: TextLayoutHolder,
    textLayoutResult: TextLayoutResult2,
    offsetMapping: OffsetMapping,
) {
    val textDelegate = textLayoutHolder.textDelegate

    val cursorRect = with(textLayoutResult.value) {
        // The selection start is mapped through originalToTransformed before indexing the text.
        val offset =
            offsetMapping.originalToTransformed(textFieldValue.selection.min)
        // With text "abc", offset 1 uses character 1 and offset 3, past the end, uses character 2;
        // offset 0 reaches the else branch only when the text is empty.
        when {
            offset < layoutInput.text.length -> getCharacterRect(offset)
            offset != 0 -> getCharacterRect(offset - 1)
            else -> {
                // With no character to measure, the height comes from a CursorUtils.measure result
                // in the delegate's style, density and font resolver.
                val anonymousClass = CursorUtils.measure(
                    textDelegate.style,
                    textDelegate.density,
                    textDelegate.fontResolver,
                    CursorUtils.DEFAULT,
                    1
                )

                // The rect is one unit wide at the origin.
                Rect(0f, 0f, 1f, PackedSize.height(anonymousClass))
            }
        }
    }

    bringIntoViewRequester.bringIntoView(cursorRect)
}
