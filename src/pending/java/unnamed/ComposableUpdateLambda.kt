/*
 * Calls ActionText with its captured arguments and the composer, ignoring the Int argument and
 * setting the lowest bit of changedFlags.
 */
package unnamed

class ComposableUpdateLambda(
    private val modifier: Modifier2,
    private val text: String,
    private val onClick: Function0<Unit>,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, args: Int) {
        ActionText(modifier, text, onClick, composer, changedFlags or 0b1, defaultFlags)
    }
}
