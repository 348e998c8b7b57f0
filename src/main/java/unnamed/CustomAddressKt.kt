/*
 * Renders a form for entering a custom address. CustomAddress connects a CustomAddressViewModel to
 * the stateless AddressContent: it collects the view model's state flow into the UI and sends each
 * user action back as a coroutine launched in the view model's scope. AddressContent shows the
 * coordinates, a map picker, the address-kind switch and a read-only city field. It also shows
 * editable fields whose text lives in a saveable local map, and submit hands that whole map over.
 * Side effects arrive on the view model's alerts flow and are applied by CustomAddress.
 * AddressType draws the kind title with its change button.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Holds no state of its own; each callback launches work in viewModel.scope rather than in a
 * composition scope, so that work is not tied to this composable staying on screen.
 */
@Composable
fun CustomAddress(
    viewModel: CustomAddressViewModel,
    onClose: () -> Unit,
    onEntranceClick: () -> Unit,
    onShowAlert: (String) -> Unit
) {
    // Every new State emitted by the view model recomposes the whole form.
    val state by viewModel.state.collectAsState()

    // Keyed on Unit, so a single collector runs while the screen is in composition and is
    // cancelled when it leaves. It keeps the onShowAlert and onClose captured at first
    // composition, because the key never changes.
    LaunchedEffect(Unit) {
        // An Alert passes its message to onShowAlert, while Dismiss closes the screen through
        // onClose, the same path the back button takes.
        viewModel.alerts.asSharedFlow()
            .onEach { effect ->
                when (effect) {
                    is CustomAddressViewModel.Effect.Alert -> onShowAlert(effect.message)
                    is CustomAddressViewModel.Effect.Dismiss -> onClose()
                }
            }
            .launchIn(this)
    }

    // onMapPick passes the tapped LatLng to detectCity, and onSubmit passes the snapshot of field
    // texts keyed by field name.
    AddressContent(
        state = state,
        onChangeType = { viewModel.scope.launch { viewModel.changeAddressType() } },
        onMapPick = { viewModel.scope.launch { viewModel.detectCity(it) } },
        onSubmit = { viewModel.scope.launch { viewModel.addFavoriteAddress(it) } },
        onEntranceClick = onEntranceClick,
        onClose = onClose
    )
}

@Composable
fun AddressContent(
    state: CustomAddressViewModel.State,
    onChangeType: () -> Unit,
    onMapPick: (LatLng) -> Unit,
    onSubmit: (Map<String, String>) -> Unit,
    onEntranceClick: () -> Unit,
    onClose: () -> Unit,
) {
    // System back goes to onClose, the same as the top-bar arrow.
    BackHandler(onBack = onClose)

    // Filled once from state.fields on first composition; it has no key, so later changes to
    // state.fields do not reach these values and user edits survive recomposition and, saved with
    // the screen's state, a screen the form opens (the entrance sheet).
    val values = rememberSaveable(
        saver = mapSaver(
            save = { it.toMap() },
            restore = { saved -> mutableStateMapOf<String, String>().apply { saved.forEach { (name, text) -> put(name, text as String) } } }
        )
    ) {
        // Keys are the same names the field loop below reads. For example, fields street with
        // content "Main" and house with content "" give the map {street=Main, house=}. On restore
        // each saved entry is cast back to String, because mapSaver returns values as Any?.
        mutableStateMapOf<String, String>().apply {
            state.fields.forEach { (name, field) -> put(name, field.content) }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(backgroundColor = surfaceColor()) {
                IconButton(onClick = onClose) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
                Text(text = state.title)
            }
        },
        backgroundColor = surfaceColor()
    ) { paddingValues ->
        val keyboardHeight = rememberKeyboardState().height
        // Lets the form scroll when the keyboard padding pushes content below the visible area.
        val scrollState = rememberScrollState()

        // AddressMap needs a FragmentManager, so composition fails with IllegalStateException when
        // findFragmentActivity returns null.
        val context = LocalContext.current.findFragmentActivity()
            ?: throw IllegalStateException("No FragmentActivity")

        // Padding comes after verticalScroll, so the keyboard gap is added to the end of the
        // scrolled content and the last fields can scroll above the keyboard. The height is
        // converted to dp and clamped at 0, so a reading of -5 adds no padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .padding(paddingValues)
                .padding(bottom = max(keyboardHeight.value.pxToDp().value, 0f).dp)
        ) {
            Text(
                text = state.coordinatesTitle,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = textStyle(fontWeight = FontWeight.Bold, isTitle = true)
            )
            Text(
                text = state.coordinatesDescription,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = textStyle(color = AppColors.Secondary)
            )
            // format uses the default locale, so 55.7558 shows as 55.755800, or with a comma
            // separator in some locales.
            Text(
                text = "Lat: ${"%.6f".format(state.currentCoordinates.latitude)}, " +
                        "Lon: ${"%.6f".format(state.currentCoordinates.longitude)}",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = textStyle(color = AppColors.Secondary)
            )

            // Shows state.currentCoordinates; a pick only reaches the text above once the view
            // model emits new state.
            AddressMap(
                context.supportFragmentManager,
                state.mapType,
                state.currentCoordinates,
                onMapPick
            )

            // Passes the kind's display title, not the kind object itself.
            AddressType(
                title = state.addressTypeTitle,
                addressType = state.addressType.title,
                changeTypeButton = state.changeTypeButton,
                onChangeType = onChangeType
            )

            // The city text is gray while isDetecting is true and can never be edited here.
            LabeledField(
                modifier = Modifier
                    .background(surfaceColor())
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                value = state.cityField.content,
                label = state.cityField.title,
                textColor = if (state.cityField.isDetecting) AppColors.Secondary else AppColors.Primary,
                readOnly = true
            )

            // Runs in the iteration order of state.fields. The entrance field is drawn just before
            // "comment", and since "comment" passes the visibility check for both kinds, its
            // editable field follows right after.
            state.fields.forEach { (name, field) ->
                if (name == "comment") {
                    // Read-only; a tap is passed on to onEntranceClick
                    val interactionSource = remember { MutableInteractionSource() }
                    LabeledField(
                        modifier = Modifier
                            .background(surfaceColor())
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onEntranceClick
                            ),
                        value = state.entranceField.content,
                        label = state.entranceField.title,
                        textColor = AppColors.Primary,
                        readOnly = true
                    )
                }

                // Each address kind hides the fields that belong to the other kind
                val visible = when (state.addressType) {
                    is CustomAddressViewModel.State.AddressType.Address ->
                        name != "organization" && name != "organizationAddress"
                    is CustomAddressViewModel.State.AddressType.Organization ->
                        name != "street" && name != "house"
                }
                // Hidden fields are only skipped when drawing; their texts stay in values and are
                // still sent by onSubmit.
                if (visible) {
                    // An edit writes only to the local map; state.fields keeps its old content.
                    LabeledField(
                        modifier = Modifier
                            .background(surfaceColor())
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        value = values[name] ?: "",
                        onValueChange = { values[name] = it },
                        label = field.title,
                        textColor = AppColors.Primary
                    )
                }
            }

            // toMap hands over a copy, so edits made after the tap do not change what was
            // submitted.
            PrimaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                onClick = { onSubmit(values.toMap()) },
                text = state.addButton
            )
        }
    }
}

/**
 * Box puts the text column and the button in one area, with the button pinned to the right edge
 * and centered vertically.
 */
@Composable
fun AddressType(
    title: String,
    addressType: String,
    changeTypeButton: String,
    onChangeType: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Column {
            Text(text = title, style = textStyle(fontWeight = FontWeight.Bold, isTitle = true))
            // Padding of 1.dp on each side gives this spacer a height of 2.dp.
            Spacer(modifier = Modifier.padding(1.dp))
            Text(text = addressType, style = textStyle(color = AppColors.Secondary))
        }
        // Only reports the tap; the kind shown changes only when the caller passes new text.
        Button(onClick = onChangeType, modifier = Modifier.align(Alignment.CenterEnd)) {
            Text(text = changeTypeButton)
        }
    }
}
