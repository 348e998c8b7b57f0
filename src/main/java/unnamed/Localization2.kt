package unnamed

/**
 * Interface texts by section and key ("payments", "card"): the section is a feature of
 * ResourcesContainer, read in its resolved language.
 */
object Localization2 {
    fun getString(section: String, key: String): String = ResourcesContainer.getString(section, key)
}
