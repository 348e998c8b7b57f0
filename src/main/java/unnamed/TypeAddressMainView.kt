/*
 * Declares the address list's properties and switches that the search sheet drives. It adds two
 * helpers: an alias for favourite addresses, and Translations, which looks interface texts up in
 * ResourcesContainer by section and id.
 */
package unnamed

/** The search sheet's address list: the entrance row, favourites, nearest addresses and the found ones. */
interface TypeAddressMainView {
    var entrance: String
    var entranceClickListener: (() -> Unit)?
    /** The colour resource of the found addresses' header. */
    var generalAddressesHeaderBackground: Int

    fun setEntranceEnabled(value: Boolean)
    fun setFavoriteAddressesEnabled(value: Boolean)

    /** What the list shows: the user's own addresses (empty query) or search results. */
    enum class ViewingDataType { ExistingAddresses, SearchResults }
}

/** A favourite address, under the name the search sheet's list takes it by. */
typealias OSM = FavoriteAddress

/** Interface texts by section (a ResourcesContainer feature) and id. */
object Translations {
    fun translate(section: String, id: String): String = ResourcesContainer.getString(section, id)

    /** The texts of one section (the voice input dialog's). */
    fun section(name: String): TranslationSection = TranslationSection(name)

    /**
     * Lets callers write Translations[section, id]; it is the same lookup as translate.
     */
    operator fun get(section: String, id: String): String = translate(section, id)

    /** The interface strings, as the ride history reaches them. */
    fun current(): LocalStrings = LocalStrings
}
