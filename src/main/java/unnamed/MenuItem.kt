package unnamed

import telsanix.client.domain.payments.PaymentMethod

/** The items of the main screen's side menu. */
sealed class MenuItem {
    class Profile(val phone: String, val name: String, val email: String) : MenuItem()
    object History : MenuItem()
    object Addresses : MenuItem()
    class Language(val language: com.calrarex.appconfig.core.localization.Language) : MenuItem()
    object Bonuses : MenuItem()
    object Support : MenuItem()
    object About : MenuItem()
    class Region(val title: String) : MenuItem()
    object Drivers : MenuItem()
    object Promotions : MenuItem()
    class Link(val title: String, val url: String) : MenuItem()
    class Payment(val method: PaymentMethod) : MenuItem()
    object Debug : MenuItem()
}
