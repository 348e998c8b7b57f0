/*
 * Each subclass is one kind of side-menu row. Rows that need data carry it as constructor values:
 * phone, name and e-mail; language; firm name; link title and URL; or the chosen payment method.
 * The other rows are singleton objects. Because the class is sealed, a when over a ProfileAction
 * can cover every subclass without an else branch, so adding a subclass makes such a when
 * incomplete until it gets a branch.
 */
package unnamed

import telsanix.client.domain.payments.PaymentMethod

/**
 * The rows of the main screen's side menu: the view model lists them (MainViewModel.menuItems) and
 * NavigationMenuView shows the matching rows.
 */
sealed class ProfileAction {
    /**
     * This is a plain class, not a data class, so equality is by reference: a new Profile built
     * with the same three values is not equal to the old one.
     */
    class Profile(val clientPhone: String, val name: String, val email: String) : ProfileAction()
    object LastOrders : ProfileAction()

    /** The favourite addresses, for which the side menu shows no row (its row stays hidden). */
    object Addresses : ProfileAction()

    /** The settings row, where the interface language is chosen. */
    class Settings(val language: com.calrarex.appconfig.core.localization.Language) : ProfileAction()

    /** No row of the side menu shows the bonuses. */
    object Bonuses : ProfileAction()
    object Help : ProfileAction()
    object AboutApp : ProfileAction()

    /** The change-service row with the current firm's region ("country, city"). */
    class ChangeFirm(val firmName: String) : ProfileAction()
    object DriverManagement : ProfileAction()
    object PromoActions : ProfileAction()

    /** The firm's link row (the travel guide). */
    class TravelGuide(val title: String, val url: String) : ProfileAction()
    class Payments(val selectedMethod: PaymentMethod) : ProfileAction()
    object ForDevelopers : ProfileAction()
    object News : ProfileAction()
    object WhoInvitedYou : ProfileAction()
}
