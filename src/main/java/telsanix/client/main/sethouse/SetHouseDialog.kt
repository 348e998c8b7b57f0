/*
 * Draws the house-number dialog and returns its result. SetHouseDialog keeps the typed text in
 * local state and passes it to onSearch when the button is tapped. It then waits for the view
 * model's UiState to report isSaved. At that point it posts the trimmed text to the parent
 * fragment manager and pops the dialog off the back stack. NewOrderTheme wraps content in the
 * default MaterialTheme.
 */
package telsanix.client.main.sethouse

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.fragment.findNavController
import unnamed.ResourcesContainer
import unnamed.SetHouseViewModel

/** The app's look for the new order's screens. */
@Composable
fun NewOrderTheme(content: @Composable () -> Unit) = MaterialTheme(content = content)

/**
 * Asks the house number of the first point's address; once it is kept the dialog closes and hands
 * the house back under SetHouseDialogHostFragment::RESULT.
 */
@Composable
fun SetHouseDialog(uiState: SetHouseViewModel.UiState, onSearch: (String) -> Unit) {
    val house = remember { mutableStateOf("") }
    val view = LocalView.current
    // Keyed on isSaved, so the effect reruns only when that flag changes. A false value does
    // nothing, and each change to true sends the result once.
    LaunchedEffect(uiState.isSaved) {
        if (uiState.isSaved) {
            val host = view.findFragment<Fragment>()
            // The saved text is trimmed, so " 12 " arrives as "12", while onSearch got the raw
            // text. The same string names the request and its bundle entry.
            host.parentFragmentManager.setFragmentResult(RESULT, bundleOf(RESULT to house.value.trim()))
            host.findNavController().popBackStack()
        }
    }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(ResourcesContainer.getString("main", "enterHouse"))
        Text(uiState.address, Modifier.padding(vertical = 8.dp))
        TextField(
            value = house.value,
            onValueChange = { house.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(ResourcesContainer.getString("main", "house")) }
        )
        Button(onClick = { onSearch(house.value) }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
            Text(ResourcesContainer.getString("core-actions", "continue"))
        }
    }
}

private const val RESULT = "SetHouseDialogHostFragment::RESULT"
