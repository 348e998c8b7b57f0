/*
 * Handles an error message by navigating the bonus transfer host fragment to the alert screen,
 * using AlertFragment's navigate extension that with brings into scope.
 */
package unnamed

import telsanix.client.bonusmenu.transfer.BonusTransferHostFragment
import telsanix.client.core.alert.AlertFragment

internal class BonusTransferErrorHandler(
    private val fragment: BonusTransferHostFragment
) : Function1<String, Unit> {
    override fun invoke(errorMessage: String) {
        with(AlertFragment) {
            fragment.navigate(
                telsanix.taxi.isq.R.id.action_bonusTransferHostFragment_to_alertFragment,
                errorMessage = errorMessage
            )
        }
    }
}
