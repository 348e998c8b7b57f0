/*
 * A Compose screen driven by the view model's state flow. It shows a title and a search field,
 * then a spinner, a message, or a list mixing city titles and firm rows. Each keystroke goes to
 * viewModel.search. A tap on a firm sets a fragment result on the fragment hosting this view and
 * pops the back stack.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.calrarex.nearestservices.NearestServicesHostFragment
import telsanix.taxi.isq.R

/**
 * The nearest services screen: a search by name over the firms serving the device's location,
 * grouped by city. The firm tapped goes back to the service choice under
 * NearestServicesHostFragment::RESULT (its firm id and service id).
 */
@Composable
fun NearestServicesContent(viewModel: NearestServicesViewModel) {
    // collectAsState recomposes the screen on each new state the view model emits.
    val state by viewModel.state.collectAsState()
    // The hosting view is kept so the fragment can be found at tap time.
    val view = LocalView.current
    // remember keeps the typed query across recompositions only, not across a configuration
    // change.
    val query = remember { mutableStateOf("") }
    // The title and the search hint come from state, so they show even while the state is Initial.
    Column(modifier = Modifier.fillMaxSize().background(primaryColor())) {
        Text(
            text = state.selectFirmLabel,
            modifier = Modifier.padding(start = 12.dp, top = 16.dp),
            style = textStyle(fontSize = TextSizes.title, bold = true)
        )
        // The field shows the local query; each change updates it and starts a new search with the
        // full text.
        FilterTextField(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            value = query.value,
            onValueChange = {
                query.value = it
                viewModel.search(it)
            },
            hint = state.searchByFirmsLabel,
            readOnly = false
        )
        // Binding state to a local lets each branch smart-cast to its case, which a delegated
        // property cannot.
        when (val shown = state) {
            is NearestServicesViewModel.ViewState.Initial -> Box(modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = accentColor())
            }
            is NearestServicesViewModel.ViewState.NoServicesFound -> Message(shown.message)
            is NearestServicesViewModel.ViewState.Error -> Message(shown.message)
            is NearestServicesViewModel.ViewState.Loaded -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Items are either Title rows for a city or Firm rows. On a tap, the same key
                // names both the result and its bundle entry, holding the firm id and service id.
                // popBackStack then returns to the screen that reads it.
                items(shown.items) { item ->
                    when (item) {
                        is NearestServicesViewModel.ViewState.Loaded.Item.Title -> Text(
                            text = item.title,
                            modifier = Modifier.padding(start = 12.dp, top = 12.dp),
                            style = textStyle(color = Palette.secondaryText, fontSize = TextSizes.small)
                        )
                        is NearestServicesViewModel.ViewState.Loaded.Item.Firm -> ChooseItem(
                            title = item.firm.name,
                            subtitle = item.firm.tariffDescription,
                            icon = painterResource(R.drawable.ic_location_on_black_24dp),
                            noHorizontalPadding = false,
                            onClick = {
                                val fragment = view.findFragment<Fragment>()
                                fragment.setFragmentResult(
                                    "NearestServicesHostFragment::RESULT",
                                    bundleOf("NearestServicesHostFragment::RESULT" to NearestServicesHostFragment.Point2(item.firm.id, item.firm.serviceId))
                                )
                                fragment.findNavController().popBackStack()
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows text centred in the free space with 16dp padding, for both the no-services state and the
 * error state.
 */
@Composable
private fun Message(text: String) {
    Box(modifier = Modifier.fillMaxSize()) {
        Text(text = text, modifier = Modifier.align(Alignment.Center).padding(16.dp), style = bodyTextStyle())
    }
}
