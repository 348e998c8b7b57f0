/*
 * Backs a form that adds a favorite address: on creation it takes the device's last location, or
 * the default from settings, and reverse-geocodes it to fill the city. All form data lives in one
 * State held by stateHolder, and every update copies state.value. Saving merges the typed values
 * into that state, checks that the required fields are filled for the chosen address type, and
 * then hands a FavoriteAddress to the repository. Outcomes reach the screen as one-shot Effects on
 * alerts: a message for a missing field, a lookup failure or a save failure, and Dismiss after a
 * successful save.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.settings.Settings

/**
 * The three services are used for saving addresses, for the map type and default location, and for
 * reverse geocoding.
 */
class CustomAddressViewModel(
    private val favoriteAddressesService: FavoriteAddressRepository,
    private val settingsService: SettingsService,
    private val addressService: AddressService
) : OwnViewModel() {
    sealed class UiEvent {
        object Idle : UiEvent()
        object Loading : UiEvent()
    }

    /**
     * Alert carries text to show to the user. Dismiss is emitted only after the repository has
     * saved the address.
     */
    sealed class Effect {
        data class Alert(val message: String) : Effect()
        object Dismiss : Effect()
    }

    /**
     * The keys of fields ("street", "house", "organization", "organizationAddress", "comment") are
     * looked up by name in favoriteAddress and matched against the keys passed to
     * addFavoriteAddress(values), so renaming a key means changing those lookups too.
     */
    data class State(
        val title: String = localization().text("adding"),
        val coordinatesTitle: String = localization().text("coordinates"),
        val coordinatesDescription: String = localization().text("coordinatesDescription"),
        val currentCoordinates: LatLng = LatLng.DEFAULT,
        val addressTypeTitle: String = localization().text("type"),
        val addressType: AddressType = AddressType.Address(),
        val changeTypeButton: String = localization().text("changeType"),
        val fields: Map<String, Field> = mapOf(
            "street" to Field(
                title = localization().text("street"),
                content = ""
            ),
            "house" to Field(
                title = localization().text("house"),
                content = ""
            ),
            "organization" to Field(
                title = localization().text("organization"),
                content = ""
            ),
            "organizationAddress" to Field(
                title = localization().text("organizationAddress"),
                content = ""
            ),
            "comment" to Field(
                title = localization().text("commentForDriver"),
                content = ""
            )
        ),
        val cityField: CityField = CityField(
            title = localization().text("city"),
            content = localization().text("detecting"),
            isDetecting = true
        ),
        val entranceField: EntranceField = EntranceField(
            title = localization().text("entrance"),
            content = ""
        ),
        val addButton: String = Translations.get("core-actions", "add"),
        val mapType: Settings.MapType = Settings.MapType.GoogleMapType
    ) {
        // The type decides which fields are required. Address requires street and house, and
        // Organization requires organization and organizationAddress.
        sealed class AddressType {
            abstract val title: String

            data class Address(override val title: String = localization().text("typeStreetAndHouse")) : AddressType()

            data class Organization(override val title: String = localization().text("typeOrganization")) : AddressType()
        }

        // While isDetecting is true, content holds the localized "detecting" placeholder and not a
        // city name.
        data class CityField(
            val title: String,
            val content: String,
            val isDetecting: Boolean
        )

        data class EntranceField(
            val title: String,
            val content: String
        )

        data class Field(
            val title: String,
            val content: String
        )

        companion object {
            // Sample state with fixed texts, not used at runtime
            private val preview = State(
                title = "Address adding",
                coordinatesTitle = "Coordinates title",
                coordinatesDescription = "Coordinates description",
                currentCoordinates = LatLng(35.003434, 36.04934728),
                addressTypeTitle = "Address type",
                addressType = AddressType.Organization("Organization"),
                changeTypeButton = "Change type",
                fields = mapOf(
                    "street" to Field("street", ""),
                    "house" to Field("house", ""),
                    "organization" to Field("organization", ""),
                    "organizationAddress" to Field("organizationAddress", ""),
                    "comment" to Field("commentForDriver", "Some driver comment")
                ),
                cityField = CityField("city", "detecting", true),
                entranceField = EntranceField("entrance", "Entrance 1"),
                addButton = "Add"
            )
        }
    }

    /**
     * The stored map type is kept only if it appears in the available mapTypes. Otherwise the form
     * falls back to GoogleMapType, and it also falls back if the stored value is null.
     */
    val stateHolder = MutableStateFlow(State(mapType = if (settingsService.mapTypes.value.contains(settingsService.mapType.value)) {
        settingsService.mapType.value ?: Settings.MapType.GoogleMapType
    } else {
        Settings.MapType.GoogleMapType
    }))
    val eventHolder = MutableStateFlow<UiEvent>(UiEvent.Loading)
    /**
     * This has no replay, so an effect emitted while nothing collects is dropped.
     */
    val alerts = MutableSharedFlow<Effect>()

    val state: StateFlow<State>
        get() = stateHolder.asStateFlow()

    init {
        viewModelScope.launch {
            // If the last location is not returned within 2500 ms, or is null, the default
            // location from settings is used.
            val location = withTimeoutOrNull(2500L) {
                LocationProvider.lastLocation()
            } ?: settingsService.defaultLocation.value
            detectCity(location)
        }
    }

    /**
     * The coordinates are stored and the city is reset to "detecting" before the lookup runs on
     * the IO dispatcher. A later call with other coordinates therefore makes the result of this
     * call stale, and the check below discards it.
     */
    suspend fun detectCity(coordinates: LatLng) {
        stateHolder.value = state.value.copy(
            currentCoordinates = coordinates,
            cityField = state.value.cityField.copy(
                content = localization().text("detecting"),
                isDetecting = true
            )
        )
        withContext(Dispatchers.IO) {
            addressService.reverseGeocode(coordinates)
        }.let {
            // A lookup for coordinates that were replaced meanwhile is dropped.
            if (state.value.currentCoordinates != coordinates) return
            if (it.isSuccess) {
                // A success with null data changes nothing, so the city field keeps its detecting
                // state.
                it.data?.let { city -> stateHolder.value = state.value.copy(
                    cityField = state.value.cityField.copy(
                        content = city,
                        isDetecting = false
                    )
                ) }
            } else {
                // The city is cleared on failure, so saving will report the city as not filled
                // until a later detection succeeds.
                stateHolder.value = state.value.copy(
                    cityField = state.value.cityField.copy(
                        content = "",
                        isDetecting = false
                    )
                )
                alerts.emit(Effect.Alert(localization().text("errorCityDetecting") + ". " + it.exception.message))
            }
        }
    }

    /**
     * Returns false without an error when validation fails, because favoriteAddress has already
     * emitted the alert. It returns true when the save succeeds and keeps the saved address, and
     * otherwise it wraps the save's exception as a failure.
     */
    suspend fun addFavoriteAddress(): ApiResult<Boolean> {
        val favoriteAddress = favoriteAddress() ?: return ApiResult(false)
        return favoriteAddressesService.save(favoriteAddress).let {
            if (it.isSuccess) {
                savedAddress = it.getOrNull()
                ApiResult(true)
            } else {
                ApiResult.failure(it.exceptionOrNull()!!)
            }
        }
    }

    /** The address the form added, once it is saved. */
    var savedAddress: FavoriteAddress? = null
        private set

    /**
     * Adds the address with the form's typed values (by field name); once it is saved the form is
     * dismissed, and a failed save is told in the alert.
     */
    suspend fun addFavoriteAddress(values: Map<String, String>) {
        // Only keys that already exist in fields are updated, and names missing from values keep
        // their old content. For example, {"street" to "Main"} changes only the street, and an
        // unknown key is ignored.
        stateHolder.value = state.value.copy(fields = state.value.fields.mapValues { (name, field) ->
            field.copy(content = values[name] ?: field.content)
        })
        val result = addFavoriteAddress()
        // A false result without an error means validation failed and its alert has already been
        // sent, so nothing more is emitted.
        if (result.isError) alerts.emit(Effect.Alert(result.exception.message.orEmpty()))
        else if (result.data == true) alerts.emit(Effect.Dismiss)
    }

    /** Switches the form between a street address and an organization. */
    fun changeAddressType() {
        // Each switch creates a new type with its default localized title. The contents of all
        // fields are kept, so text typed for the other type stays in state.
        stateHolder.value = state.value.copy(addressType = when (state.value.addressType) {
            is State.AddressType.Address -> State.AddressType.Organization()
            is State.AddressType.Organization -> State.AddressType.Address()
        })
    }

    /**
     * This reads one snapshot of state, trims every value, and returns null after emitting an
     * alert when a required value is empty.
     */
    private suspend fun favoriteAddress(): FavoriteAddress? {
        val currentState = state.value
        val isOrganization = currentState.addressType is State.AddressType.Organization
        // While detection is running the city content is the localized detecting text, so it is
        // treated as empty and reported as not filled.
        val city = if (currentState.cityField.isDetecting) "" else currentState.cityField.content.trim()
        val organizationField = currentState.fields["organization"]?.content.orEmpty().trim()
        val organizationAddressField = currentState.fields["organizationAddress"]?.content.orEmpty().trim()
        val streetField = currentState.fields["street"]?.content.orEmpty().trim()
        val houseField = currentState.fields["house"]?.content.orEmpty().trim()
        val entranceField = currentState.entranceField.content.trim()
        val commentField = currentState.fields["comment"]?.content.orEmpty().trim()

        // The order of this list is the order of the names in the alert. Entrance and city are
        // required for both types, and the comment is never required.
        val notFilledFields = listOfNotNull(
            if (city.isEmpty()) localization().text("city") else null,
            if (isOrganization && organizationField.isEmpty()) localization().text("organization") else null,
            if (isOrganization && organizationAddressField.isEmpty()) localization().text("organizationAddress") else null,
            if (!isOrganization && streetField.isEmpty()) localization().text("street") else null,
            if (!isOrganization && houseField.isEmpty()) localization().text("house") else null,
            if (entranceField.isEmpty()) localization().text("entrance") else null
        )

        if (notFilledFields.isNotEmpty()) {
            alerts.emit(Effect.Alert(
                localization().format(
                    "notAllFieldsFilled",
                    "\n" + notFilledFields.joinToString("\n")
                )
            ))
            return null
        }

        // The title is built from city plus organization and address, or from city plus street and
        // house. For example, city "Town" with organization "Cafe" at "Main 1" gives "Town,
        // Cafe(Main 1)", and street "Main" with house "5" gives "Town, Main, 5".
        return FavoriteAddress(
            id = -1,
            type = FavoriteAddress.AddressType.ClientAddress,
            title = buildString {
                append(city)
                append(", ")
                // The branch tests whether the organization text is non-empty, not which type is
                // chosen. A street-address form that still holds organization text from an earlier
                // switch therefore gets the organization title.
                if (organizationField.isNotEmpty()) {
                    append(organizationField)
                    append("(")
                    append(organizationAddressField)
                    append(")")
                } else {
                    append(streetField)
                    append(", ")
                    append(houseField)
                }
            },
            point = GeoPoint(
                latitude = currentState.currentCoordinates.latitude,
                longitude = currentState.currentCoordinates.longitude,
                city = city,
                street = if (isOrganization) organizationAddressField else streetField,
                house = houseField,
                entrance = entranceField,
                approved = false,
            ),
            comment = commentField
        )
    }
}
