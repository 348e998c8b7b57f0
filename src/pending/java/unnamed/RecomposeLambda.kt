/*
 * Holds the arguments of a ProgressButton call and replays that call with the composer passed as
 * the first argument.
 */
package unnamed

import androidx.compose.runtime.Composer

class RecomposeLambda(
    private val enabled: Boolean,
    private val onClick: Function0<Unit>,
    private val onValueChange: Function0<Float>,
    private val seed: Long,
    private val changedFlags: Int,
) : LambdaBase(2), Function2<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
        val composer = p1 as Composer
        (p2 as Number).toInt()
        // The value 0x1 is ORed into changedFlags on every call. The second argument is converted,
        // but its value is unused.
        ProgressButton(this.enabled, this.onClick, this.onValueChange, this.seed, composer, this.changedFlags or 0x1)
        return Unit
    }
}
