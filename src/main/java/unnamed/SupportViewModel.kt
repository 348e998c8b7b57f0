/*
 * Exposes the support screen's title and three contact entries as observable state. It also has a
 * buffered channel for one-off actions, such as calling the dispatcher with a phone number. The
 * live state takes its texts from ResourcesContainer under the "support" group. The companion
 * holds a fixed English default with the same three entries in the same order.
 */
package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow

public class SupportViewModel(
    val settingsService: SettingsService
) : ViewModelBase() {

    public data class SupportState(
        val title: String, val items: List<SupportItem>
    ) {
        public companion object {
            public val SupportState: SupportState = SupportState(
                title = "Help", items = listOf(
                    SupportItem.WriteToDirectorItem("Write to director"),
                    SupportItem.WriteToDevelopersItem("Write to developers"),
                    SupportItem.CallToDispatcherItem("Call to dispatcher")
                )
            )
        }

        /**
         * Entry kinds are told apart by subtype, and the title is the only data each one carries.
         */
        public sealed class SupportItem {
            abstract val title: String

            public data class WriteToDirectorItem(override val title: String) : SupportItem()

            public data class WriteToDevelopersItem(override val title: String) : SupportItem()

            public data class CallToDispatcherItem(override val title: String) : SupportItem()
        }
    }

    public sealed class SupportAction {
        public data class CallToDispatcherAction(val phone: String) : SupportAction()
    }

    /**
     * The titles are read once, when the view model is constructed. They change only if something
     * assigns a new value to this flow.
     */
    public val state: MutableStateFlow<SupportState> = MutableStateFlow(SupportState(
        ResourcesContainer.getString("support", "help"), listOf(
            SupportState.SupportItem.WriteToDirectorItem(ResourcesContainer.getString("support", "writeToDirector")),
            SupportState.SupportItem.WriteToDevelopersItem(ResourcesContainer.getString("support", "writeToDevs")),
            SupportState.SupportItem.CallToDispatcherItem(ResourcesContainer.getString("support", "callToDispatcher"))
        )
    ))

    /**
     * Each action goes to one collector; one sent while nobody collects waits for the next.
     */
    public val events: Channel<SupportAction> = Channel(Channel.BUFFERED)

}
