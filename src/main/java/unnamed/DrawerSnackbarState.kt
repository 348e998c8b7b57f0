/*
 * Groups a drawer state and a snackbar host state into one holder.
 */
package unnamed
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.DrawerState

class DrawerSnackbarState(
    val drawerState: DrawerState,
    val snackbarHostState: SnackbarHostState,
)
