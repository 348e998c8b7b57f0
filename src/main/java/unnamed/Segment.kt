package unnamed

/** A segment in a buffer. */
internal class Segment {
  /** The next byte of application data byte to read in this segment. */
  @JvmField var pos: Int = 0

  /** The first byte of available data ready to be written to. */
  @JvmField var limit: Int = 0

  /** True if other segments or byte strings use the same byte array. */
  @JvmField var shared: Boolean = false

  /** True if this segment owns the byte array and can append to it, extending `limit`. */
  @JvmField var owner: Boolean = false

  /** Next segment in a linked or circularly-linked list. */
  @JvmField var next: Segment? = null

  /** Previous segment in a circularly-linked list. */
  @JvmField var prev: Segment? = null

  @JvmField val data: ByteArray

  /** Creates a new segment over existing data. */
  constructor(data: ByteArray, pos: Int, limit: Int, shared: Boolean, owner: Boolean) {
    this.data = data
    this.pos = pos
    this.limit = limit
    this.shared = shared
    this.owner = owner
  }

  /** Creates a new segment that owns its data. */
  constructor() {
    this.data = ByteArray(SIZE)
    this.owner = true
    this.shared = false
  }

  /**
   * Removes this segment of a circularly-linked list and returns its successor.
   * Returns null if the list is now empty.
   */
  fun pop(): Segment? {
    // The successor is returned, or null when this segment was the only element. The segment must
    // be linked, or the !! throws.
    val result = if (next !== this) next else null
    prev!!.next = next
    next!!.prev = prev
    next = null
    prev = null
    return result
  }

  /**
   * Appends `segment` after this segment in the circularly-linked list.
   */
  fun push(segment: Segment) {
    segment.prev = this
    segment.next = next
    // This segment must already be in a circular list, otherwise next!! throws.
    next!!.prev = segment
    next = segment
  }

  /**
   * Marks this segment as shared and returns a new segment that uses the same
   * data in `[pos..limit)` without owning it.
   */
  fun share(): Segment {
    // Both segments are marked shared, so neither one shifts the bytes in place.
    shared = true
    return Segment(data, pos, limit, true, false)
  }

  /** Moves `byteCount` bytes from this segment's data to `sink`. */
  fun writeTo(sink: Segment, byteCount: Int) {
    if (!sink.owner) throw IllegalStateException("only owner can write")
    // If the bytes do not fit after limit, the unread bytes are moved to index 0. For example, pos
    // 100, limit 8000 and byteCount 200 needs 8200 > 8192. After the shift, limit is 7900, and
    // 7900 + 200 fits.
    if (sink.limit + byteCount > SIZE) {
      // We can't fit byteCount bytes at the sink's current position. Shift sink first.
      if (sink.shared) throw IllegalArgumentException()
      // Even after shifting, the unread bytes plus byteCount must fit in SIZE.
      if (sink.limit + byteCount - sink.pos > SIZE) throw IllegalArgumentException()
      sink.data.copyInto(sink.data, 0, sink.pos, sink.limit)
      sink.limit -= sink.pos
      sink.pos = 0
    }

    // byteCount must not exceed limit - pos of this segment.
    data.copyInto(sink.data, sink.limit, pos, pos + byteCount)
    sink.limit += byteCount
    pos += byteCount
  }

  companion object {
    /** The size of all segments in bytes. */
    const val SIZE = 8192
  }
}
