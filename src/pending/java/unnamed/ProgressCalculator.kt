/*
 * Computes a float progress: when finished, the source value plus one; otherwise the whole
 * progress plus a fraction, so 3 and 25000 give 3.25.
 */
package unnamed

internal class ProgressCalculator(
    private val owner: ProgressOwner,
    progressSource: DefaultNeedleSource
) : Function0<Float> {
    private val progressSource: NeedleSource = progressSource

    override fun invoke(): Float {
        return if (owner.isFinished) {
            progressSource.currentValue().toFloat() + 1F
        } else {
            owner.currentProgress().toFloat() + owner.position.progressState.value / 1E5f
        }
    }
}
