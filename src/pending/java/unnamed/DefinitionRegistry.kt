/*
 * Keeps a circular node list per definition. disposeDefinition walks one key's list and gathers an
 * exception for each HandlerNode, throwing the first with the rest suppressed.
 */
package unnamed

class DefinitionRegistry {

    val definitions: LookupMap<CommonUtils, ListHead> = LookupMap()


    fun disposeDefinition(definition: CommonUtils) {
        // A definition with no list returns without doing anything.
        val linkedListHead = definitions[definition] ?: return
        var exception: Throwable? = null
        var eventAction = linkedListHead.next as Node
        // The walk stops when it comes back to the head, so an empty list throws nothing.
        while (eventAction != linkedListHead) {
            if (eventAction is HandlerNode) {
                // Handling a node always fails here; every failure is collected
                try {
                    throw NullPointerException()
                } catch (e: Throwable) {
                    exception =
                        exception?.apply { addSuppressed(e) } ?: e
                }
            }
            eventAction = eventAction.nextNode
        }
        if (exception != null) throw exception
    }

    class HandlerNode : Node(), DisposableHandle {
        override fun dispose() {
            remove()
        }
    }
}
