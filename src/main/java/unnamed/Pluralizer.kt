/*
 * One shared instance; each plural call fetches the feature localizer from ResourcesContainer
 * again instead of holding one.
 */
package unnamed

/** Plural forms of the interface texts ("current-orders" plurals, e.g. 2 "stop" gives "остановки"). */
class Pluralizer private constructor() {
    fun plural(count: Int, id: String): String = ResourcesContainer.getFeatureLocalizer("current-orders").getPlural(count, id)

    companion object {
        private val instance = Pluralizer()

        fun instance(): Pluralizer = instance
    }
}
