package unnamed

import androidx.compose.runtime.Composable
import com.calrarex.support.menu.SupportMenuFragment

/**
 * The support menu in its fragment: writing to the developers or the firm's director opens the
 * help list for them, and closing the sheet leaves the menu.
 */
fun SupportMenuContent(fragment: SupportMenuFragment): @Composable () -> Unit = {
    SupportMenu(
        viewModel = fragment.viewModel,
        onWriteToDevelopersClick = OpenDevelopersHelpListAction(fragment),
        onWriteToDirectorClick = OpenHelpListAction(fragment),
        onDismiss = NavigateUpAction(fragment),
    )
}
