/*
 * Calls ComposableHelpers.render with the stored model, the enabled flag and flags or 1, ignoring
 * the incoming int.
 */
package unnamed

class RecomposeLambda2(val model: ContentModel, val enabled: Boolean, val flags: Int) :
	Function2<ComposerScope, Int, Unit> {
	override fun invoke(composer: ComposerScope, i2: Int): Unit {
		ComposableHelpers.render(
            this.model, this.enabled, composer, flags or 1
		)
		return Unit
	}
}
