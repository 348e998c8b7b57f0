/*
 * Side menu rows as sealed singleton events, one per row. A handler's when can cover every row
 * without an else branch, and objects compare by identity.
 */
package unnamed

/** The main screen's side menu. */
interface MenuContract {
    /** A row picked in the side menu (NavigationMenuView raises it, MainMenuEventHandler routes it). */
    sealed class MenuEvent {
        /**
         * Each object stands for one menu row; Ignored is the one row that leads nowhere.
         */
        object Profile : MenuEvent()
        object ServiceChoose : MenuEvent()
        object LastRides : MenuEvent()

        /** The favourite addresses row, which leads nowhere from this menu. */
        object Ignored : MenuEvent()
        object News : MenuEvent()
        object DriverManagement : MenuEvent()
        object PromoActions : MenuEvent()
        object EnterPromo : MenuEvent()
        object Support : MenuEvent()
        object Preferences : MenuEvent()
        object AboutApp : MenuEvent()
        object TravelGuide : MenuEvent()
        object Payments : MenuEvent()
        object ForDevelopers : MenuEvent()
    }
}
