/*
 * Compose screens for driver management: a menu of the two lists, one list screen and the
 * add-to-list form. The menu has no state of its own and gets its texts in state. The list screen
 * collects the view model's uiState and loadingState itself, so it redraws on each change. The add
 * form keeps what is typed in saveable local state and hands the trimmed values to onResult. All
 * three share ScreenTitle's back row and the primary background.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import telsanix.client.domain.drivers.Driver

/** The driver management menu: its title and a row for each list, which opens that list. */
@Composable
internal fun DriverManagementMenuScreen(
    state: DriverManagementViewModel.State,
    onListClick: (DriverListType) -> Unit,
    onNavigateUp: () -> Unit,
) {
    Column(Modifier.fillMaxSize().background(primaryColor())) {
        ScreenTitle(state.title, onNavigateUp)
        MenuRow(state.favoriteListButton, FavoriteClickAction(onListClick))
        Divider()
        MenuRow(state.blackListButton) { onListClick(DriverListType.Black) }
    }
}

/** One list of drivers (or its empty message) with the add button; a tapped driver goes to onDriverClick. */
@Composable
fun DriverManagementListScreen(
    viewModel: DriverManagementListViewModel,
    onAddClick: () -> Unit,
    onNavigateUp: () -> Unit,
    onDriverClick: (Driver) -> Unit,
) {
    // collectAsState keeps the screen subscribed to both flows while it is shown; each new value
    // recomposes it.
    val state by viewModel.uiState.collectAsState()
    val loading by viewModel.loadingState.collectAsState()
    Column(Modifier.fillMaxSize().background(primaryColor())) {
        ScreenTitle(state.title, onNavigateUp)
        // weight(1f) gives this box the height left under the title; the list, the add button and
        // the loading overlay are stacked inside it, with later children drawn over earlier ones.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (val list = state) {
                is DriverManagementListViewModel.ListState.EmptyList -> Text(
                    list.message,
                    Modifier.align(Alignment.Center).padding(12.dp),
                    style = textStyle(color = Palette.secondaryText),
                    textAlign = TextAlign.Center,
                )

                is DriverManagementListViewModel.ListState.Drivers -> LazyColumn(Modifier.fillMaxSize()) {
                    // Each row gets its own DriverSelectAction holding that row's driver, so a tap
                    // reports the right driver.
                    items(list.drivers) { driver ->
                        DriverRow(driver, DriverSelectAction(onDriverClick, driver))
                        Divider()
                    }
                }
            }
            // Drawn after the list, so it floats above it in the bottom-end corner.
            FloatingActionButton(
                onClick = onAddClick,
                modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp),
                backgroundColor = accentColor(),
            ) {
                Icon(Icons.Filled.Add, contentDescription = DriverManagementTexts.getString("addToListButton"), tint = Color.White)
            }
            // Over the list while the service loads it.
            if (loading is DriverManagementListViewModel.LoadingState.Loading) {
                // matchParentSize sizes the overlay to the box without changing the box's own
                // size; drawn last, it covers both the list and the add button.
                Box(Modifier.matchParentSize().background(Color(0x66FFFFFF))) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center), color = accentColor())
                }
            }
        }
    }
}

/** The add-to-list screen: the call sign, the reason where the list asks one, and the add button. */
@Composable
fun AddToListScreen(
    viewModel: AddToListViewModel,
    onResult: (String, String?) -> Unit,
    onNavigateUp: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    // rememberSaveable keeps the typed text across configuration changes and saved-state
    // recreation, not only across recompositions.
    var callSign by rememberSaveable { mutableStateOf("") }
    var reason by rememberSaveable { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(primaryColor())) {
        ScreenTitle(state.title, onNavigateUp)
        TextField(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), callSign, { callSign = it }, state.enterCallSignTitle)
        // The reason field exists only when the state gives it a title; without it, reason stays
        // empty and onResult gets null for it.
        state.enterReasonTitle?.let { title ->
            TextField(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), reason, { reason = it }, title)
        }
        // For example, call sign " A12 " with reason "   " sends ("A12", null); the button stays
        // disabled while the call sign is blank, so an empty call sign never reaches onResult.
        Button(
            onClick = {
                // A reason left empty is no reason.
                onResult(callSign.trim(), reason.trim().ifEmpty { null })
                onNavigateUp()
            },
            enabled = callSign.isNotBlank(),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = accentColor(), contentColor = Color.White),
        ) {
            Text(state.addButton)
        }
    }
}

/**
 * The back arrow and title shared by all three screens; the arrow's description "Back" is a fixed
 * text, not one from the localisation section.
 */
@Composable
private fun ScreenTitle(title: String, onNavigateUp: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onNavigateUp) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
        Text(title, style = textStyle(fontSize = TextSizes.title, bold = true))
    }
}

/**
 * clickable comes before padding, so the whole padded area takes the tap.
 */
@Composable
private fun MenuRow(text: String, onClick: () -> Unit) {
    Text(
        text,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        style = bodyTextStyle(),
    )
}

/** A driver of a list: name, and the car under it. */
@Composable
private fun DriverRow(driver: Driver, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(driver.name, style = bodyTextStyle())
        // Model and colour with empty parts dropped: ("Sedan", "White") gives "Sedan, White",
        // ("Sedan", "") gives "Sedan", and both empty gives "", which leaves out the second line.
        val car = listOf(driver.car.model, driver.car.color).filter { it.isNotEmpty() }.joinToString(", ")
        if (car.isNotEmpty()) Text(car, style = textStyle(color = Palette.secondaryText, fontSize = TextSizes.small))
    }
}
