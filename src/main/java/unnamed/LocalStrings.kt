/*
 * A singleton that searches every ResourcesContainer feature for an id. It returns the first text
 * that differs from the id itself, or the id when no feature has it. The many methods and
 * top-level functions are aliases for that search, for formatting and for plurals.
 */
package unnamed

/** The interface strings of the resolved language (ResourcesContainer), looked up by id in any loaded feature. */
object LocalStrings : StringResources {
    /**
     * Returns the singleton itself, as do all the top-level accessors below.
     */
    fun current(): LocalStrings = this

    /** The string of id; an id no section has is shown as it is. */
    fun text(id: String): String = ResourcesContainer.featureNames
        .firstNotNullOfOrNull { feature -> ResourcesContainer.getString(feature, id).takeIf { it != id } } ?: id

    /**
     * Tries the features in ResourcesContainer.featureNames order. Take features a and b where
     * only b has "ok": a gives back "ok" itself and is skipped, and b's text is returned. A text
     * that equals its own id cannot be told from a missing one.
     */
    override fun getString(id: String): String = text(id)

    /** The string of id with each %s replaced by the next of args (format). */
    fun getString(id: String, vararg args: String): String = format(id, *args)

    /** The string of id with each %s replaced by the next of args. */
    fun format(id: String, vararg args: String): String = TextFormatter.replaceFormatPlaceholder(text(id), *args)

    /** The same lookup as text, under another name the views call it by. */
    fun get(id: String): String = text(id)

    /** The string of id with its %s replaced by args, as strings()[id, args] reads it. */
    operator fun get(id: String, vararg args: String): String = format(id, *args)

    /** The plural form of id for count (the language's plural rules); an id no section has is shown as it is. */
    fun getPlural(count: Int, id: String): String = ResourcesContainer.featureNames
        .firstNotNullOfOrNull { feature -> ResourcesContainer.getFeatureLocalizer(feature).getPlural(count, id).takeIf { it != id } } ?: id

    /**
     * Plural forms are searched the same way: the first feature whose localizer gives something
     * other than name wins.
     */
    fun plural(count: Int, name: String): String = getPlural(count, name)

    fun translate(id: String): String = text(id)

    fun localize(id: String): String = text(id)

    /** The string of id, as the screens that call the strings as a function ask for it. */
    operator fun invoke(id: String): String = text(id)
}

/** The interface strings (LocalStrings), under the names the views reach them by. */
fun getStrings(): LocalStrings = LocalStrings

/**
 * Every accessor from here to currentLanguage returns the same LocalStrings object, so callers
 * share one lookup.
 */
fun translations(): LocalStrings = LocalStrings

fun localizer(): LocalStrings = LocalStrings

fun strings(): LocalStrings = LocalStrings
fun localizedStrings(): LocalStrings = LocalStrings

fun currentLanguage(): LocalStrings = LocalStrings

/** The string name of one section (a ResourcesContainer feature). */
fun localized(feature: String, name: String): String = ResourcesContainer.getString(feature, name)
