/*
 * A ValueState that carries an extra boolean flag; Holder is its plain implementation.
 */
package unnamed

interface FlaggedValue : ValueState<Any> {

    val isFlagged: Boolean

    class Holder(override val value: Any, override val isFlagged: Boolean) : FlaggedValue
}
