/*
 * Renders a profile screen with a back-arrow top bar, labelled name, email and phone values, two
 * edit buttons and an exit text at the bottom. Profile collects the view model's state and listens
 * to its event flow, calling onClose(true) when an Idle event arrives. ProfileContent and
 * ProfileDetails hold no state and only forward clicks upward. The exit text starts
 * viewModel.exitProfile in the view model's coroutine scope, while the back arrow closes at once
 * with onClose(false). The Boolean given to onEditClick is true for the name button and false for
 * the email button.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@Composable
fun Profile(viewModel: ProfileViewModel, onClose: (Boolean) -> Unit, onEditClick: (Boolean) -> Unit) {
    // asStateFlow gives a read-only view of the view model's state, and each new value it emits
    // recomposes this screen.
    val state by viewModel.state.asStateFlow().collectAsState()
    // Keyed on Unit, so events are collected from first composition onward; launchIn ties the
    // collection to the effect's scope, which ends when Profile leaves the composition.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.asSharedFlow()
            .onEach { event ->
                if (event is ProfileEvent.Idle) {
                    // Only Idle events close the screen, reporting true; every other event type
                    // passes through with no effect here.
                    onClose(true)
                }
            }
            .launchIn(this)
    }
    ProfileContent(
        state,
        onExitClick = { exit ->
            if (exit) {
                // Exit runs in the view model's coroutine scope, and this branch does not close
                // the screen itself; closing is left to the Idle event handled above.
                viewModel.coroutineScope.launch {
                    viewModel.exitProfile()
                }
            } else {
                // The back arrow passes false, so the screen closes right away without calling
                // exitProfile.
                onClose(false)
            }
        },
        onEditClick = onEditClick,
    )
}

@Composable
fun ProfileContent(
    state: ProfileState,
    onExitClick: (Boolean) -> Unit,
    onEditClick: (Boolean) -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.title) },
                navigationIcon = {
                    IconButton(onClick = { onExitClick(false) }) {
                        Icon(
                            Icons.Default.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
                backgroundColor = Color.White,
            )
        },
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(it),
        ) {
            ProfileDetails(state, onEditClick = onEditClick)
            // The 24dp bottom padding sits outside the clickable area, while the 8dp padding after
            // clickable lies inside it, so the touch and ripple area extends 8dp around the text.
            Text(
                state.exitButton,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp)
                    .align(Alignment.BottomCenter)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = { onExitClick(true) },
                    )
                    .padding(8.dp),
                textAlign = TextAlign.Start,
                style = textStyle(fontSize = TextSize.primary),
            )
        }
    }
}

@Composable
fun ProfileDetails(
    state: ProfileState,
    onEditClick: (Boolean) -> Unit,
) {
    Column(modifier = Modifier.padding(8.dp)) {
        Text(state.yourNameTitle, style = textStyle(fontSize = TextSize.primary))
        Text(state.name, style = textStyle(color = Color.Gray, fontSize = TextSize.secondary))
        Button(onClick = { onEditClick(true) }, contentPadding = PaddingValues(0.dp)) {
            Text(state.setNameButton)
        }
        Text(state.yourEmailTitle, style = textStyle(fontSize = TextSize.primary))
        Text(state.email, style = textStyle(color = Color.Gray, fontSize = TextSize.secondary))
        Button(onClick = { onEditClick(false) }, contentPadding = PaddingValues(0.dp)) {
            Text(state.setEmailButton)
        }
        Text(state.yourPhoneTitle, style = textStyle(fontSize = TextSize.primary))
        Text(state.phone, style = textStyle(color = Color.Gray, fontSize = TextSize.secondary))
    }
}
