/*
 * Interface whose companion DEFAULT points to the single shared Default instance, which holds
 * Dependency.DEFAULT.
 */
package unnamed

interface DependencyHolder2 {
    companion object {
        val DEFAULT: Default = Default.INSTANCE
    }

    class Default : DependencyHolder2 {
        val dependency: Dependency = Dependency.DEFAULT

        companion object {
            val INSTANCE = Default()
        }
    }
}
