/*
 * Backs the form for creating or editing one favorite address: it keeps the title, comment and
 * point as mutable fields and rebuilds a whole State from them after each change. Exactly one of
 * initialPoint and address must be given, and a client custom address is refused. Edits switch the
 * state to an unsaved layout with a save button. Saving and deleting go through the repository,
 * and choosing the point sends it to the new order. Each finished action or failure is reported as
 * an Effect on events.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.entrance

class FavoriteAddressFormViewModel(
    initialPoint: GeoPoint?,
    private var address: FavoriteAddress?,
    private val favoriteAddressesService: FavoriteAddressRepository,
    private val newOrderService: NewOrderService?,
    private val type: FavoriteAddress.AddressType
) : ViewModelBase() {
    /**
     * Home and Work always show their fixed localized title, while any other type takes the saved
     * title; with nothing found the title is empty.
     */
    private var addressTitle = when(type) {
        FavoriteAddress.AddressType.Home -> ChatActions["home"]
        FavoriteAddress.AddressType.Work -> ChatActions["job"]
        else -> address?.title
    } ?: ""

    private var comment = address?.comment ?: ""
    /**
     * A given initialPoint takes precedence over the saved address's point.
     */
    internal var point = initialPoint ?: address?.point ?: error("Unreachable")

    /**
     * The full set of texts the form shows; a null button text marks a button that buildState left
     * out.
     */
    data class State(
        val title: String,
        val titleHint: String,
        val titleEditingEnabled: Boolean,
        val addressDescription: String,
        val addressHint: String,
        val entrance: String,
        val entranceHint: String,
        val comment: String,
        val commentHint: String,
        val dataSafetyTitle: String,
        val dataSafetyDescription: String,
        val saveButton: String?,
        val saveProgress: Boolean,
        val deleteButton: String?,
        val selectAsFirstPointButton: String?,
        val selectAsLastPointButton: String?,
    ) {
        companion object {
            /**
             * Fixed sample states with literal English texts, built without any view model
             * instance.
             */
            val Edit = State(
                title = "Home",
                titleHint = "",
                titleEditingEnabled = true,
                addressDescription = "Sample street, 10",
                addressHint = "",
                entrance = "",
                entranceHint = "Entrance",
                comment = "",
                commentHint = "Comment",
                dataSafetyTitle = "Your data in safety",
                dataSafetyDescription = "Nobody will know your address name",
                saveButton = null,
                saveProgress = false,
                deleteButton = "Delete",
                selectAsFirstPointButton = "Select as first",
                selectAsLastPointButton = "Select as last",
            )

            val New = State(
                title = "Sampletown, Sample street, 10",
                titleHint = "",
                titleEditingEnabled = false,
                addressDescription = "Sampletown, Sample street, 10",
                addressHint = "",
                entrance = "Entrance 1",
                entranceHint = "",
                comment = "To entrance 1",
                commentHint = "",
                dataSafetyTitle = "Your data in safety",
                dataSafetyDescription = "Nobody will know your address name",
                saveButton = "Save",
                saveProgress = false,
                deleteButton = "Delete",
                selectAsFirstPointButton = null,
                selectAsLastPointButton = null,
            )
        }
    }

    /**
     * Empty is emitted after a successful save, delete or point choice. Alert carries the message
     * and optional button data, which the shown calls always leave null.
     */
    sealed class Effect {
        object Empty : Effect()
        data class Alert(
            val message: String,
            val positiveText: String?,
            val onPositiveClick: (() -> Unit)?,
            val negativeText: String?,
        ) : Effect()
    }

    /**
     * Gives a read-only view of stateFlow, which this class and internal code write.
     */
    val state: StateFlow<State> get() = stateFlow.asStateFlow()
    /**
     * This initializer must follow addressTitle, comment and point, since buildState reads them.
     * With an existing address the form opens with no save button but with delete and both select
     * buttons; with a new point it opens with only a save button.
     */
    internal val stateFlow =
        MutableStateFlow(buildState(it = address != null, isReversing = false, isDeleting = address != null ))
    /**
     * With no replay or buffer, emit waits for the current collectors, and an effect sent while
     * none collect is lost.
     */
    val events = MutableSharedFlow<Effect>()

    init {
        // Rejects the cases where both initialPoint and address are null and where both are set.
        when {
            initialPoint == null && address == null ->
                error(buildBothNullMessage(expectedNonNull = false))

            initialPoint != null && address != null ->
                error(buildBothNullMessage(expectedNonNull = true))
        }

        if (type == FavoriteAddress.AddressType.ClientAddress)
            error("Client custom address must not be edited via favorite address form")
    }

    /**
     * With expectedNonNull true the message reads "can not be non-null at the same time"; with
     * false it reads "can not be null".
     */
    private fun buildBothNullMessage(expectedNonNull: Boolean): String =
        "Unable to instantiate FavoriteAddressFormViewModel: both initial point and existing favorite address can " +
                "not be ${if (expectedNonNull) "non-" else ""}null at the same time"

    /**
     * `it` true gives the saved layout: no save button, but both select buttons. isReversing
     * drives saveProgress, and isDeleting decides the delete button. For example,
     * buildState(false, false, true) shows save and delete without the select buttons.
     */
    internal fun buildState(
        it: Boolean,
        isReversing: Boolean,
        isDeleting: Boolean
    ): State =
        State(
            title = addressTitle,
            titleHint = ChatActions["name"],
            titleEditingEnabled = type == FavoriteAddress.AddressType.Other,
            addressDescription = if (point.kind == GeoPoint.Kind.Location) "" else point.description,
            addressHint = ChatActions["address"],
            entrance = point.entrance ?: "",
            entranceHint = ChatActions["entrance"],
            comment = comment,
            commentHint = ChatActions["comment"],
            dataSafetyTitle = ChatActions["dataInSafe"],
            dataSafetyDescription = ChatActions["driverWontKnowYourName"],
            saveButton = when(it) {
                true -> null
                else -> ChatActions["saveAddress"]
            },
            saveProgress = isReversing,
            deleteButton = if (isDeleting) ChatActions["delete"] else null,
            selectAsFirstPointButton = if (it) ChatActions["chooseAsFirst"] else null,
            selectAsLastPointButton = if (it) ChatActions["chooseAsLast"] else null,
        )

    /** The address as the firm holds it; null until a new one is saved. */
    val existingAddress: FavoriteAddress? get() = address

    /** Whether the address went into the order as a point (the form then closes to the map). */
    var pointChosen = false
        private set

    /** A typed name; the form then offers to save. */
    suspend fun onTitleChanged(title: String) {
        addressTitle = title
        // Any edit drops the select buttons and brings back the save button, keeping delete only
        // for a saved address.
        stateFlow.value = buildState(false, false, address != null)
    }

    /** The entrance chosen for the point; the form then offers to save. */
    fun applyEntrance(entrance: String) {
        // The point is replaced by the result of copyWithEntrance, so later saves and order
        // choices carry the entrance.
        point = point.copyWithEntrance(entrance)
        stateFlow.value = buildState(false, false, address != null)
    }

    /**
     * Saves the form at the firm (a new address, or the existing one's change) and closes it; a point
     * with no address (bare coordinates) is refused with an alert.
     */
    suspend fun onSave() {
        // This check comes before the progress state, so a refused save never shows progress.
        if (point.kind == GeoPoint.Kind.Location) {
            events.emit(Effect.Alert(ChatActions["enterAddress"], null, null, null))
            return
        }
        stateFlow.value = buildState(false, true, address != null)
        // -1 stands as the id while no address has been saved yet; otherwise the saved id is
        // reused.
        favoriteAddressesService.save(FavoriteAddress(address?.id ?: -1, type, addressTitle, point, comment))
            .onSuccess {
                // Keeping the returned address makes existingAddress non-null and makes later
                // saves reuse its id.
                address = it
                events.emit(Effect.Empty)
            }
            .onFailure {
                // On failure the progress flag is cleared so the user can retry.
                stateFlow.value = buildState(false, false, address != null)
                events.emit(Effect.Alert(it.message ?: ChatActions["somethingWentWrong"], null, null, null))
            }
    }

    /** Deletes the address at the firm and closes the form. */
    suspend fun onDelete(address: FavoriteAddress) {
        // Deletes the address passed in, not the held one, and leaves the state unchanged.
        favoriteAddressesService.delete(address)
            .onSuccess { events.emit(Effect.Empty) }
            .onFailure { events.emit(Effect.Alert(it.message ?: ChatActions["somethingWentWrong"], null, null, null)) }
    }

    /** Makes the address the order's first point. */
    suspend fun onSelectAsFirstPoint() {
        // With no order service nothing is set, yet pointChosen still turns true and Empty is
        // still emitted.
        newOrderService?.setAddress(point, 0)
        pointChosen = true
        events.emit(Effect.Empty)
    }

    /** Makes the address the order's last point (the second while there is only the first). */
    suspend fun onSelectAsLastPoint() {
        // Unlike the first-point case, a missing service returns here with no event and
        // pointChosen unchanged.
        val service = newOrderService ?: return
        // The index is never below 1. With one address, lastIndex 0 gives index 1 and appends a
        // second point; with three, lastIndex 2 replaces the last one.
        service.setAddress(point, maxOf(1, service.getAddresses().value.lastIndex))
        pointChosen = true
        events.emit(Effect.Empty)
    }
}
