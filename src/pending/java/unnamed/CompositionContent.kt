/*
 * Immutable holder bundling a content key, composition handle, slot storage with an optional
 * anchor, providers and a locals map.
 */
package unnamed

internal class CompositionContent(
    val content: TypedKey<Any>,
    val key: Any?,
    val composition: CompositionHandle,
    val slotTable: SlotStorage,
    val anchor: SlotAnchor?,
    val providers: List<Pair<ScopeRecord, ValueSet<Any>>>?,
    val locals: LocalsMap<ContentLocal<Any>, ValueHolder<Any>>
)
