/*
 * Gives each pointer-icon class a fixed equality: every AndroidPointerIcon equals every other, and
 * AndroidPointerIconType compares its type, which is always 1008, so its instances are equal too.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerIcon

class AndroidPointerIcon : PointerIcon {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AndroidPointerIcon

        return true
    }

    override fun hashCode(): Int {
        // The hash comes from the class alone, which matches equals treating every instance as
        // equal.
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return "AndroidPointerIcon(pointerIcon=null)"
    }
}

internal class AndroidPointerIconType : PointerIcon {
    val type: Int = 1008

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AndroidPointerIconType

        return type == other.type
    }

    override fun hashCode(): Int {
        return type
    }

    override fun toString(): String {
        return "AndroidPointerIcon(type=$type)"
    }
}
