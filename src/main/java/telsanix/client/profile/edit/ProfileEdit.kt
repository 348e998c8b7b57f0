/*
 * Shows one editable field for either the name or the e-mail, chosen by isEmail, with every label
 * taken from the view model's state. The field's text lives only in this composable and starts
 * from the state's initial value, and state.progress swaps the save button for a spinner. A tap on
 * save hands the current text to the view model. Its answers come back through data.events, which
 * are collected for as long as the screen is in composition.
 */
package telsanix.client.profile.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.findFragment
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import unnamed.EditProfileAlertLambda
import unnamed.NameEmailViewModel
import unnamed.SetEmailCoroutine
import unnamed.textStyle

/**
 * The name (isEmail false) or e-mail entry: the current value to edit and a save button. The view
 * model's messages show as alerts (EditProfileAlertLambda); the one of a saved value closes the
 * entry with it.
 */
@Composable
fun ProfileEdit(data: NameEmailViewModel, from: NavController, isEmail: Boolean) {
    val state by data.state.collectAsState()
    // remember keeps the typed text across recompositions and reads the initial value only once,
    // so later changes to the state's initial texts never overwrite what the user has typed.
    var text by remember { mutableStateOf(if (isEmail) state.initialEmailText else state.initialNameText) }
    // The composable must sit inside an EditProfileHostFragment's view, because the alerts are
    // shown through that fragment.
    val fragment = LocalView.current.findFragment<EditProfileHostFragment>()
    // Keyed on Unit, the collection starts once when the screen enters composition and is
    // cancelled when it leaves; recompositions do not restart it.
    LaunchedEffect(Unit) {
        val showAlert = EditProfileAlertLambda(fragment)
        // Errors pass true to the alert and plain alerts pass false, with the message unchanged.
        data.events.collect { event ->
            when (event) {
                is NameEmailViewModel.Event.Error -> showAlert(event.message, true)
                is NameEmailViewModel.Event.Alert -> showAlert(event.message, false)
            }
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (isEmail) state.addEmailTitle else state.addNameTitle) },
                navigationIcon = {
                    IconButton(onClick = { from.navigateUp() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = Color.White,
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(padding)
                .padding(16.dp),
        ) {
            TextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (isEmail) state.emailHint else state.nameHint) },
                singleLine = true,
            )
            Text(if (isEmail) state.emailTip else state.nameTip, style = textStyle(color = Color.Gray))
            // While a save is in progress the button is not composed, so a second tap cannot start
            // another save until progress turns false.
            if (state.progress) {
                CircularProgressIndicator()
            } else {
                // The e-mail goes through SetEmailCoroutine and the name through updateContact.
                // Both run in the view model's scope with the text as it stands at the moment of
                // the tap.
                Button(onClick = {
                    if (isEmail) data.scope.launch(block = SetEmailCoroutine(data, text))
                    else data.scope.launch { data.updateContact(text, false) }
                }) {
                    Text(if (isEmail) state.saveEmailButton else state.saveNameButton)
                }
            }
        }
    }
}
