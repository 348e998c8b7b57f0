/*
 * Answers text layout queries over a stack of paragraphs. Each query first finds the
 * ParagraphEntry holding a global character offset, a line index or a y position, using the
 * SharedUtils finders. It then asks that entry's paragraph with a local value and maps the answer
 * back by adding startIndex, startLineIndex or top. The baselines are computed once in init, and
 * equality, hashing and toString cover all six stored values.
 */
package unnamed

class TextLayoutResult(
  val layoutInput: LayoutInput,
  val multiParagraph: ParagraphStack,
  val size: Long
) {
  val firstBaseline: Float
  val lastBaseline: Float

  val placeholderRects = multiParagraph.placeholderRects

  init {
    // With no paragraphs, both baselines are 0f. The first baseline is the first paragraph's own
    // value, while the last baseline adds the last paragraph's top to turn a paragraph-local y
    // into a layout y.
    firstBaseline =
      when (multiParagraph.paragraphInfoList.isEmpty()) {
        true -> 0f
        false -> multiParagraph.paragraphInfoList.first().paragraph.firstBaseline
      }
    lastBaseline = when (multiParagraph.paragraphInfoList.isEmpty()) {
      true -> 0f
      false -> multiParagraph.paragraphInfoList.last()
        .run { paragraph.lastBaseline + top }
    }
  }

  /**
   * An offset equal to the text length is accepted by checkOffset and goes straight to the last
   * paragraph instead of being searched. For example, with text length 10, offset 10 uses
   * lastIndex.
   */
  fun getBidiRunDirection(offset: Int): TextDirectionKind {
    multiParagraph.checkOffset(offset)
    val idx = if (offset == multiParagraph.intrinsics.annotatedString.length) {
      multiParagraph.paragraphInfoList.lastIndex
    }
    else {
      SharedUtils.findParagraphByIndex(multiParagraph.paragraphInfoList, offset)
    }
    val paragraphMultiParagraph: ParagraphEntry = multiParagraph.paragraphInfoList[idx]
    return paragraphMultiParagraph.paragraph.getBidiRunDirection(paragraphMultiParagraph.toLocalIndex(offset))
  }

  fun getBoundingBox(offset: Int): BoundsRect {
    // Stricter than the other offset queries: an offset equal to the text length is rejected with
    // IllegalArgumentException, because a box needs a real character.
    require(offset in 0 until multiParagraph.intrinsics.annotatedString.text.length) {
      "offset($offset) is out of bounds [0, ${multiParagraph.intrinsics.annotatedString.length})"
    }
    val idx = SharedUtils.findParagraphByIndex(multiParagraph.paragraphInfoList, offset)
    val offsetMultiParagraph: ParagraphEntry = multiParagraph.paragraphInfoList[idx]
    // toGlobalRect moves the paragraph-local box into layout coordinates.
    return with(offsetMultiParagraph) { toGlobalRect(paragraph.getBoundingBox(toLocalIndex(offset))) }
  }

  /**
   * Uses the same end-of-text rule as getBidiRunDirection, so a cursor after the last character
   * falls in the last paragraph.
   */
  fun getCursorRect(offset: Int): BoundsRect {
    multiParagraph.checkOffset(offset)
    val paragraphRect =
      if (offset == multiParagraph.intrinsics.annotatedString.length) {
        multiParagraph.paragraphInfoList.lastIndex
      }
      else {
        SharedUtils.findParagraphByIndex(multiParagraph.paragraphInfoList, offset)
      }
    val paragraphCursor: ParagraphEntry = multiParagraph.paragraphInfoList[paragraphRect]
    return paragraphCursor.toGlobalRect(paragraphCursor.paragraph.getCursorRect(paragraphCursor.toLocalIndex(offset)))
  }

  fun getLineTop(lineIndex: Int): Float {
    multiParagraph.checkLineIndex(lineIndex)
    val linestextLayoutIndex = SharedUtils.findParagraphByLineIndex(multiParagraph.paragraphInfoList, lineIndex)
    val textLayout: ParagraphEntry = multiParagraph.paragraphInfoList[linestextLayoutIndex]
    return with(textLayout) { paragraph.getLineTop(lineIndex - startLineIndex) + top }
  }

  fun getLineEnd(lineIndex: Int, visibleEnd: Boolean): Int {
    multiParagraph.checkLineIndex(lineIndex)
    val idx = SharedUtils.findParagraphByLineIndex(multiParagraph.paragraphInfoList, lineIndex)
    val textLayout: ParagraphEntry = multiParagraph.paragraphInfoList[idx]
    // The local character offset is made global by adding startIndex, and visibleEnd is passed
    // through unchanged.
    return with(textLayout) { paragraph.getLineEnd(lineIndex - startLineIndex, visibleEnd) + startIndex }
  }

  fun getLineForOffset(offset: Int): Int {
    multiParagraph.checkOffset(offset)
    val idxLine = if (offset == multiParagraph.intrinsics.annotatedString.length) {
      multiParagraph.paragraphInfoList.lastIndex
    }
    else {
      SharedUtils.findParagraphByIndex(multiParagraph.paragraphInfoList, offset)
    }
    val textLayout: ParagraphEntry = multiParagraph.paragraphInfoList[idxLine]
    // The paragraph's local line number is made global by adding startLineIndex.
    return with(textLayout) { paragraph.getLineForOffset(toLocalIndex(offset)) + startLineIndex }
  }

  fun getLineForVerticalPosition(position: Float): Int {
    // The y position is clamped before the search: at or above 0 maps to the first paragraph, and
    // at or past height maps to the last. For example, with height 100, y 150 goes to the last
    // paragraph.
    val layoutIndex = when {
      position <= 0 -> 0
      position >= multiParagraph.height -> multiParagraph.paragraphInfoList.lastIndex
      else -> SharedUtils.findParagraphByY(multiParagraph.paragraphInfoList, position)
    }
    val paragraphLine = multiParagraph.paragraphInfoList[layoutIndex]
    return with(paragraphLine) {
      // Paragraph queries work in local y, so the paragraph's top is subtracted.
      val adjustedPosition = position - top
      when {
        // An empty paragraph returns its startLineIndex and never queries the paragraph
        // itself.
        endIndex - startIndex == 0 -> startLineIndex
        else -> paragraph.getLineForVerticalPosition(adjustedPosition) + startLineIndex
      }
    }
  }

  fun getLineLeft(lineIndex: Int): Float {
    multiParagraph.checkLineIndex(lineIndex)
    val idxLine = SharedUtils.findParagraphByLineIndex(multiParagraph.paragraphInfoList, lineIndex)
    val textLayout: ParagraphEntry = multiParagraph.paragraphInfoList[idxLine]
    // Only the paragraph's value is returned here; neither left nor right adds any layout offset.
    return with(textLayout) { paragraph.getLineLeft(lineIndex - startLineIndex) }
  }

  fun getLineRight(lineIndex: Int): Float {
    multiParagraph.checkLineIndex(lineIndex)
    val idxLine = SharedUtils.findParagraphByLineIndex(multiParagraph.paragraphInfoList, lineIndex)
    val textLayout: ParagraphEntry = multiParagraph.paragraphInfoList[idxLine]
    return with(textLayout) { paragraph.getLineRight(lineIndex - startLineIndex) }
  }

  fun getLineStart(offset: Int): Int {
    // The argument is checked and used as a line index, and the paragraph's line start is made
    // global with startIndex.
    multiParagraph.checkLineIndex(offset)
    val requestedParagraph = SharedUtils.findParagraphByLineIndex(multiParagraph.paragraphInfoList, offset)
    val layoutWrapper = multiParagraph.paragraphInfoList[requestedParagraph]
    return with(layoutWrapper) { paragraph.getLineStart(offset - startLineIndex) + startIndex }
  }

  fun getLineBottom(lineIndex: Int): Float {
    multiParagraph.checkLineIndex(lineIndex)
    val lineTop = SharedUtils.findParagraphByLineIndex(multiParagraph.paragraphInfoList, lineIndex)
    val paragraphLine = multiParagraph.paragraphInfoList[lineTop]
    return with(paragraphLine) {
      // As in getLineTop, the local line bottom is shifted by the paragraph's top.
      paragraph.getLineBottom(lineIndex - startLineIndex) + top
    }
  }

  fun getOffsetForPosition(position: Long): Int {
    // The y coordinate is clamped the same way as in getLineForVerticalPosition.
    val line = when {
      PackedOffset.y(position) <= 0 -> 0
      PackedOffset.y(position) >= multiParagraph.height -> multiParagraph.paragraphInfoList.lastIndex
      else -> SharedUtils.findParagraphByY(multiParagraph.paragraphInfoList, PackedOffset.y(position))
    }
    val lineLayoutWrapper = multiParagraph.paragraphInfoList[line]
    return with(lineLayoutWrapper) {
      when {
        // An empty paragraph returns the index just before its start, floored at 0. Start 5 gives
        // 4, and start 0 gives 0.
        endIndex - startIndex == 0 -> maxOf(0, startIndex - 1)
        else -> {
          // x is kept as given and only y is made local before repacking for the paragraph query.
          val adjustedDx = PackedOffset.x(position)
          val adjustedDy = PackedOffset.y(position) - top
          paragraph.getOffsetForPosition(CoroutineScopes.packOffset(adjustedDx, adjustedDy)) + startIndex
        }
      }
    }
  }

  fun getParagraphDirection(range: Int): TextDirectionKind {
    multiParagraph.checkOffset(range)
    // Uses the same end-of-text rule as the other offset queries, so offset == length reads the
    // last paragraph's direction.
    val layoutIndex = if (range == multiParagraph.intrinsics.annotatedString.length) {
      multiParagraph.paragraphInfoList.lastIndex
    }
    else {
      SharedUtils.findParagraphByIndex(multiParagraph.paragraphInfoList, range)
    }
    val layoutWrapper = multiParagraph.paragraphInfoList[layoutIndex]
    return layoutWrapper.paragraph.getParagraphDirection(
      layoutWrapper.toLocalIndex(range)
    )
  }

  fun getWordBoundary(startIndex: Int): Long {
    multiParagraph.checkOffset(startIndex)
    val layoutIndex = if (startIndex == multiParagraph.intrinsics.annotatedString.length) {
      multiParagraph.paragraphInfoList.lastIndex
    }
    else {
      SharedUtils.findParagraphByIndex(multiParagraph.paragraphInfoList, startIndex)
    }
    val layoutWrapper: ParagraphEntry = multiParagraph.paragraphInfoList[layoutIndex]
    val range = layoutWrapper.paragraph.getWordBoundary(layoutWrapper.toLocalIndex(startIndex))
    // The paragraph returns a packed local range: the upper 32 bits hold the start and
    // PackedTextRange.end reads the end. Both are shifted by startIndex, so local 3..7 in a
    // paragraph starting at 20 becomes 23..27.
    return TextRanges.create(
      layoutWrapper.startIndex + (range shr 32).toInt(),
      layoutWrapper.startIndex + PackedTextRange.end(range)
    )
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextLayoutResult) return false
    if (layoutInput != other.layoutInput) return false
    if (multiParagraph != other.multiParagraph) return false
    // size is a packed Long compared through PackedIntSize.areEqual; the derived baselines and
    // placeholderRects are compared too.
    if (!PackedIntSize.areEqual(size, other.size)) return false
    if (firstBaseline != other.firstBaseline) return false
    if (lastBaseline != other.lastBaseline) return false
    if (placeholderRects != other.placeholderRects) return false

    return true
  }

  override fun hashCode(): Int {
    // Combines the same fields as equals, in the same order, with the multiplier 31.
    var result = layoutInput.hashCode()
    result = 31 * result + multiParagraph.hashCode()
    result = 31 * result + size.hashCode()
    result = 31 * result + firstBaseline.hashCode()
    result = 31 * result + lastBaseline.hashCode()
    result = 31 * result + placeholderRects.hashCode()
    return result
  }

  override fun toString(): String {
    // size is rendered through PackedIntSize.asString rather than as the raw Long.
    return "TextLayoutResult(layoutInput=$layoutInput, multiParagraph=$multiParagraph, size=${PackedIntSize.asString(size)}, " +
      "firstBaseline=$firstBaseline, lastBaseline=$lastBaseline, placeholderRects=$placeholderRects)"
  }
}
