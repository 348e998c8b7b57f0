/*
 * Passes the item to the owner's slot-0 handler, or queues it on the owner when that slot is null.
 */
package unnamed

class DispatchItemAction(
    private val owner: ItemList,
    private val item: Item
) : () -> Unit {

    override fun invoke() {
        val handler = owner.slots[0] as Handler?
        if (handler == null) {
            owner.enqueue(item)
        } else {
            handler.handle(item)
        }
    }
}
