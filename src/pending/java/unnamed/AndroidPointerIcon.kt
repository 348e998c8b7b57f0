package unnamed

class AndroidPointerIcon : PointerIcon {

    /**
     * Any two instances are equal; only the exact runtime class is compared, so subclass instances
     * never match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AndroidPointerIcon

        return true
    }

    override fun hashCode(): Int {
        throw NullPointerException()
    }

    override fun toString(): String {
        return "AndroidPointerIcon(pointerIcon=null)"
    }
}
