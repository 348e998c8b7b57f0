package unnamed

import androidx.compose.runtime.Composable
import androidx.navigation.fragment.findNavController
import com.calrarex.payments.cardactions.CardActionsHostFragment
import telsanix.taxi.isq.R

/** The card's sheet of fragment: closing it goes up; a failure's message opens the alert. */
@Composable
fun CardActionsContent(fragment: CardActionsHostFragment) {
    CardActions(
        fragment.viewModel,
        CardActionsNavigateUp(fragment),
        CardActionsShowAlertAction(fragment),
    )
}
