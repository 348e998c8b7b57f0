/*
 * Declares a result-state element whose single shared key identifies it.
 */
package unnamed

interface ElementKeyHolder : ResultState.Element {
    class Key : ResultState.Key<ElementKeyHolder> {
        companion object {
            @JvmField
            val instance = Key()
        }
    }
}
