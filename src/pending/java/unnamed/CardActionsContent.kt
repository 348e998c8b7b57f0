package unnamed

import com.calrarex.payments.cardactions.CardActionsHostFragment

class CardActionsContent(val fragment: CardActionsHostFragment) :
    Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // skip the content when nothing changed and the composer allows skipping
        if (changed and 0x0000000b xor 0x00000002 != 0 || !composer.skipping) {
            CardActions(
                fragment.viewModel.value,
                CardActionsNavigateUp(fragment),
                CardActionsShowAlertAction(fragment),
                composer,
                0x00000008
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
