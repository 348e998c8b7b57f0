package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

public class SupportViewModel(
    private val settingsService: SettingsService
) : ViewModelBase() {

    public data class State(
        val title: String, val items: List<SupportItem>
    ) {
        public companion object {
            /**
             * Fixed English fallback state; the live state below uses localized strings instead.
             */
            public val SupportState: State = State(
                title = "Help", items = listOf(
                    SupportItem.WriteToDirector("Write to director"),
                    SupportItem.WriteToDevelopers("Write to developers"),
                    SupportItem.CallToDispatcher("Call to dispatcher")
                )
            )
        }

        public sealed class SupportItem {
            abstract val title: String

            public data class WriteToDirector(override val title: String) : SupportItem()

            public data class WriteToDevelopers(override val title: String) : SupportItem()

            public data class CallToDispatcher(override val title: String) : SupportItem()
        }
    }

    public sealed class SupportAction {
        public data class CallToDispatcher(val phone: String) : SupportAction()
    }

    /**
     * Titles are read from the "support" resource section when the view model is created, so a
     * later language change does not update them.
     */
    public val state: MutableStateFlow<State> = MutableStateFlow(State(
        ResourcesContainer.section("support").string("help"), listOf(
            State.SupportItem.WriteToDirector(ResourcesContainer.section("support").string("writeToDirector")),
            State.SupportItem.WriteToDevelopers(ResourcesContainer.section("support").string("writeToDevs")),
            State.SupportItem.CallToDispatcher(ResourcesContainer.section("support").string("callToDispatcher"))
        )
    ))

    /**
     * No replay or buffer, so an emitted action suspends until collected and is not kept for later
     * collectors.
     */
    public val events: MutableSharedFlow<SupportAction> = MutableSharedFlow()

}
