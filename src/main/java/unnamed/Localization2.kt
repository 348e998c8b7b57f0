package unnamed

/**
 * Interface texts by section and key ("payments", "card"). The tables are filled by whoever loads
 * the translations; a key with no text yet reads as the key itself.
 */
object Localization2 {
    val sections: MutableMap<String, Map<String, String>> = HashMap()

    fun getString(section: String, key: String): String = sections[section]?.get(key) ?: key
}
