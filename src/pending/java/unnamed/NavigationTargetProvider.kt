/*
 * Factory that ignores the config and returns the transformer it was built with.
 */
package unnamed

class NavigationTargetProvider(target: Transformer.Default) : Transformer.Factory {
    val target: Transformer = target

    override fun create(config: Config): Transformer {
        return target
    }
}
