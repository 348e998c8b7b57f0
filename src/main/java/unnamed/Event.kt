/*
 * Immutable value pairing a UI event type with optional arguments; equality and hashing use both
 * fields, so events can be compared or used as map keys.
 */
package unnamed

class Event(val event: UiEventType, val args: Any?) {

    override fun toString(): String {
        return "SocketCodeExecutionData(event=$event, args=$args)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false

        if (event != other.event) return false
        if (args != other.args) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event.hashCode()
        // Null args contribute 0, so Event(e, null) hashes to e.hashCode() * 31.
        result = 31 * result + (args?.hashCode() ?: 0)
        return result
    }
}
