/*
 * Captures the SupportMenuItems arguments and replays the call with a given composer; force is
 * ignored, and changed has bit 0 set.
 */
package unnamed

class ComposableContentLambda2(val state: SupportViewModel.SupportState, val content: (SupportViewModel.SupportState.MenuItem) -> Unit, val changed: Int) :
    Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, force: Int) {
        SupportMenuItems(state = state, content = content, composer = composer, changed = changed or 1)
    }
}
