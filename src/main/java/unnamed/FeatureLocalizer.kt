package unnamed

/** The texts of one feature in the resolved language (ResourcesContainer.getFeatureLocalizer). */
interface FeatureLocalizer {
    fun getString(id: String): String

    fun getString(id: String, vararg args: String): String

    fun getPlural(count: Int, id: String): String
}
