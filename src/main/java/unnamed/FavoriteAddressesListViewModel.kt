/*
 * Turns the favorite address repository's loading flag and address list into the screen state for
 * the favorites list. The init block combines both flows. Each emission replaces state with either
 * Loading or a newly built Loaded value, so state always follows the latest pair. Loaded holds a
 * title, a description and an ordered list of actions. Each action either adds a missing address
 * or edits an existing one, and ActionType links it to a FavoriteAddress.AddressType. The
 * collection runs in viewModelScope and lasts as long as that scope.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.calrarex.appconfig.core.localization.WordCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FavoriteAddressesListViewModel(
    favoriteAddressesService: FavoriteAddressRepository,
    private val settingsService: SettingsService,
) : ViewModelBase() {

    sealed class ViewState {
        object Loading : ViewState()

        data class Loaded(
            val title: String,
            val description: String,
            val actions: List<ViewAction>,
        ) : ViewState() {
            sealed class ViewAction {
                data class AddAction(
                    val title: String,
                    val type: ActionType,
                ) : ViewAction()

                data class EditAction(
                    val title: String,
                    val subtitle: String,
                    val type: ActionType,
                    val address: FavoriteAddress,
                ) : ViewAction()

                /**
                 * Each constant maps to the AddressType of the same name through
                 * favoriteAddressType.
                 */
                enum class ActionType {
                    Home,
                    Work,
                    Other;

                    val favoriteAddressType: FavoriteAddress.AddressType
                        get() = when (this) {
                            Home -> FavoriteAddress.AddressType.Home
                            Work -> FavoriteAddress.AddressType.Work
                            Other -> FavoriteAddress.AddressType.Other
                        }
                }
            }

            companion object {
                // sample state with placeholder texts
                val Preview = Loaded(
                    title = "Favorite Addresses",
                    description = "Add favorite addresses for your convenience",
                    actions = listOf(
                        ViewAction.EditAction(
                            "Hihihihi",
                            "hihihihihihihiihihi",
                            ViewAction.ActionType.Home,
                            FavoriteAddress.Preview
                        ),
                        ViewAction.AddAction("Add some action", ViewAction.ActionType.Work),
                        ViewAction.AddAction("Add some other addresses action", ViewAction.ActionType.Other),
                    ),
                )
            }
        }
    }

    /**
     * Starts as Loading until the combined flow first emits, and every later emission overwrites
     * it whole.
     */
    val state = MutableStateFlow<ViewState>(ViewState.Loading)

    init {
        // combine emits once both flows have a value and again whenever either changes, pairing
        // the latest loading flag with the latest address list.
        favoriteAddressesService.loading
            .combine(favoriteAddressesService.addresses) { enabled, addresses -> enabled to addresses }
            .onEach { (startState, addresses) ->
                state.value = when {
                    // While loading is true the address list is ignored, even when it is not
                    // empty.
                    startState -> ViewState.Loading
                    else -> {
                        // The firm type is read only when a list is built, so a change to it alone
                        // does not rebuild the state. The resource key is the firm type's string
                        // value followed by DriverName, taken in the accusative case for the
                        // description.
                        val firmName = ResourcesContainer.getCaseString(
                            "${settingsService.firmType.value.stringValue}DriverName",
                            WordCase.ACCUSATIVE
                        )
                        // find takes the first Home address, so any further Home addresses are not
                        // shown. With none, this slot offers to add one.
                        val homeAction: ViewState.Loaded.ViewAction = addresses
                            .find { it.type == FavoriteAddress.AddressType.Home }
                            .let { address ->
                                when {
                                    address != null -> ViewState.Loaded.ViewAction.EditAction(
                                        title = strings().get("home"),
                                        subtitle = address.point.description,
                                        type = ViewState.Loaded.ViewAction.ActionType.Home,
                                        address = address
                                    )

                                    else -> ViewState.Loaded.ViewAction.AddAction(
                                        title = strings().get("addHome"),
                                        type = ViewState.Loaded.ViewAction.ActionType.Home,
                                    )
                                }
                            }
                        // Same rule as home: the first Work address is edited, or an add action is
                        // shown when there is none.
                        val workAction: ViewState.Loaded.ViewAction = addresses
                            .find { it.type == FavoriteAddress.AddressType.Work }
                            .let { address ->
                                when {
                                    address != null -> ViewState.Loaded.ViewAction.EditAction(
                                        title = strings().get("job"),
                                        subtitle = address.point.description,
                                        type = ViewState.Loaded.ViewAction.ActionType.Work,
                                        address = address
                                    )

                                    else -> ViewState.Loaded.ViewAction.AddAction(
                                        title = strings().get("addWork"),
                                        type = ViewState.Loaded.ViewAction.ActionType.Work,
                                    )
                                }
                            }
                        // Every Other address becomes its own edit action, titled with the
                        // address's own title and kept in list order.
                        val otherActions = addresses.filter { it.type == FavoriteAddress.AddressType.Other }
                            .map { address ->
                                ViewState.Loaded.ViewAction.EditAction(
                                    title = address.title,
                                    subtitle = address.point.description,
                                    type = ViewState.Loaded.ViewAction.ActionType.Other,
                                    address = address
                                )
                            }
                        // Actions are ordered with other addresses first, then home, then work,
                        // then a final add-other action. For example, one Other address plus a
                        // saved Home gives edit Other, edit Home, add Work, add Other.
                        ViewState.Loaded(
                            title = strings().get("favoriteAddresses"),
                            description = strings().format("favoriteAddressesDescription", firmName),
                            actions = otherActions + (listOf(homeAction) + workAction) +
                                    ViewState.Loaded.ViewAction.AddAction(
                                        title = strings().get("addOtherAddress"),
                                        type = ViewState.Loaded.ViewAction.ActionType.Other,
                                    )
                        )
                    }
                }
            }
            .launchIn(viewModelScope)
    }

}
