/*
 * Builds the add-to-list screen texts once, at construction, from localization according to the
 * list type, and exposes them as a fixed state flow. Both list types get a title, a call-sign
 * prompt and a button label. Only the Black list gets a reason prompt.
 */
package unnamed

class AddToListViewModel(listType: DriverListType) : ViewModelBase() {

    val state = FlowUtils.asStateFlow(
        StateFlows.create(
            State(
                title = when (listType) {
                    DriverListType.Favorite -> FlowUtils.localization().getString("addToListFavoriteTitle")
                    DriverListType.Black -> FlowUtils.localization().getString("addToListBlackTitle")
                },
                enterCallSignTitle = FlowUtils.localization().getString("enterDriverBortId"),
                enterReasonTitle = when (listType) {
                    DriverListType.Favorite -> null
                    DriverListType.Black -> FlowUtils.localization().getString("enterReason")
                },
                addButton = FlowUtils.localization().getString("addToListButton"),
            )
        )
    )

    data class State(
        val title: String,
        val enterCallSignTitle: String,
        val enterReasonTitle: String?,
        val addButton: String,
    ) {
        companion object {
            /**
             * These texts are fixed literals, not localization keys, and the state above never
             * uses them.
             */
            val DEFAULT = State(
                title = "Empty title",
                enterCallSignTitle = "CallSign",
                enterReasonTitle = "Reason",
                addButton = "Добавить"
            )
        }
    }
}
