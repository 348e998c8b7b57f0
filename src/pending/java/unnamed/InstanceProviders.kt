/*
 * A nested object builds a DimensionSpec from InitialStateProvider whenever createDefault is
 * called.
 */
package unnamed

interface InstanceProviders {

    object DefaultInstances {

        fun createDefault(): DimensionSpec {
            return DimensionSpec(
                InitialStateProvider
            )
        }
    }
}
