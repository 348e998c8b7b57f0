package unnamed

class LimitedHistory {
    private val maxSize = 100000
    var head: Node? = null
    var tail: Node? = null
    var size = 0

    var lastId: Long? = null
    var changed = false
    fun add(value: EditorValue) {
        // changed is reset on every call.
        changed = false
        // если значение совпадает с последней записью
        if (value == head?.value) return
        val text = value.content.text
        // если тот же текст, последняя запись заменяется
        if (text == head?.value?.content?.text) {
            // The same text with a different value replaces the newest entry, and size is left
            // unchanged.
            head?.value = value
            return
        }
        head = Node(prev = head, value = value)
        tail = null
        // size adds up the text lengths of the added entries.
        size += text.length
        // при превышении лимита отбрасывается самая старая запись
        if (size > maxSize) {
            // Walks to the second-oldest node and detaches the oldest. Each add drops at most one
            // entry, and only when there are at least two.
            var q = head
            if (q != null && q.prev != null) {
                while (q?.prev?.prev != null) {
                    q = q.prev
                }
                q?.prev = null
            }
        }
    }

    class Node(
        var prev: Node?,
        var value: EditorValue
    )
}
