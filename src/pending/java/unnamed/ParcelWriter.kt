/*
 * Wraps one delegate whose type depends on the constructor: a source, a context holder, a Parcel,
 * a HashMap or a StateHolder. Each operation casts the delegate back, so it works only with the
 * matching type and throws ClassCastException otherwise; the byte and float writers need the
 * Parcel from kind 1.
 */
package unnamed

import android.os.Parcel

class ParcelWriter : ParcelSource {

    var delegate: Any

    override fun provide(): Any {
        val context = (delegate as ContextSource).context
        return ContextBundle(context)
    }

    constructor(source: WrappedInstance) {
        Preconditions.checkNotNull(source)
        this.delegate = source
    }

    fun writeByte(n: Byte) {
        (delegate as Parcel).writeByte(n)
    }

    fun writeFloat(n: Float) {
        (delegate as Parcel).writeFloat(n)
    }

    /**
     * Writes tag byte 0, 1 or 2 for the unit's type bits, with unmatched types also written as 0,
     * then writes the float value only when the type bits are not 0.
     */
    fun writeTextUnit(unit: Long) {
        val type = TextUnitUtils.typeBits(unit)
        writeByte(
            when {
                TextUnitTypeUtils.accurateEquals(type, 0L) -> 0
                TextUnitTypeUtils.accurateEquals(type, 4_294_967_296L) -> 1
                TextUnitTypeUtils.accurateEquals(type, 8_589_934_592L) -> 2
                else -> 0
            }.toByte()
        )

        if (!TextUnitTypeUtils.accurateEquals(TextUnitUtils.typeBits(unit), 0L)) writeFloat(TextUnitUtils.number(unit))
    }

    constructor(state: ContextSource) : super() {
        this.delegate = state
    }

    constructor(kind: Int) : super() {
        this.delegate = when (kind) {
            1 -> Parcel.obtain()
            2 -> HashMap<Any, Any>()
            else -> StateHolder()
        }
    }

    val _event: StateHolder
        get() {
            return delegate as StateHolder
        }
}
