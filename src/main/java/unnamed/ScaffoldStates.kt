/*
 * Holds a drawer, a bottom-sheet and a snackbar host state together so one object carries all
 * three; no logic.
 */
package unnamed

import androidx.compose.material.BottomSheetState
import androidx.compose.material.DrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SnackbarHostState

@OptIn(ExperimentalMaterialApi::class)
class ScaffoldStates(
    val drawerState: DrawerState,
    val bottomSheetState: BottomSheetState,
    val snackbarHostState: SnackbarHostState
)
