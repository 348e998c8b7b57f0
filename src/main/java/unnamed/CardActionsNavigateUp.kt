/*
 * A no-argument callback that, when invoked, moves the host fragment's navigation controller one
 * step up.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.payments.cardactions.CardActionsHostFragment

class CardActionsNavigateUp(
    private val fragment: CardActionsHostFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().navigateUp()
    }
}
