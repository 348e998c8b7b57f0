/*
 * A Module whose companion object is itself a Module exposing ModuleDependency.DEFAULT.
 */
package unnamed

interface Module {
    companion object : Module {
        val defaultDependency = ModuleDependency.DEFAULT
    }
}
