package unnamed

/** The interface strings of the resolved language (ResourcesContainer), looked up by id in any loaded feature. */
object LocalStrings : StringResources {
    fun current(): LocalStrings = this

    /** The string of id; an id no section has is shown as it is. */
    fun text(id: String): String = ResourcesContainer.featureNames
        .firstNotNullOfOrNull { feature -> ResourcesContainer.getString(feature, id).takeIf { it != id } } ?: id

    override fun getString(id: String): String = text(id)

    /** The string of id with each %s replaced by the next of args. */
    fun format(id: String, vararg args: String): String = TextFormatter.replaceFormatPlaceholder(text(id), *args)
}
