/*
 * Declares the three services a request source supplies, with Empty as an object that supplies
 * none.
 */
package unnamed

interface RequestSource
{
    val config : SettingsService
    val state : FavoriteAddressRepository
    val session : AddressService

    // Each getter throws RuntimeException("empty") only when read, so Empty can be held or passed
    // around without failing.
    object Empty : RequestSource
    {
        override val config: SettingsService
            get() = throw RuntimeException("empty")

        override val state: FavoriteAddressRepository
            get() = throw RuntimeException("empty")

        override val session: AddressService
            get() = throw RuntimeException("empty")
    }
}
