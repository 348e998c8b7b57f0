/*
 * Action that asks the bonus picker view model to retry.
 */
package unnamed

class RetryAction(private val target: BonusPickerViewModel) : Function0<Unit> {
	override fun invoke() {
		target.retry()
	}
}
