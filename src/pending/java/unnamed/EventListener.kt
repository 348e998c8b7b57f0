/*
 * A single callback that receives the event source and the chat subscriber for each event.
 */
package unnamed

interface EventListener {
  fun onEvent(
    clientId: EventSource,
    response: ChatSubscriber,
  )
}
