/*
 * When invoked, removes the entry keyed by itemId from host.children.items.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ItemRemoveAction(val host: ItemHost, val itemId: Long) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        host.children.items.remove(itemId)
    }
}
