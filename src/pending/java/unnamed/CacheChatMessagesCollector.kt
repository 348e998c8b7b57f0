/*
 * Suspend lambda that applies dialog message events to the cache held by repository. Created and
 * updated events put the message into that dialog's map under its id, and deleted events remove
 * that id. invoke builds a fresh instance through create, which carries over repository and the
 * event, then runs its body at once; the body never suspends and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class CacheChatMessagesCollector(
    val repository: CacheChatMessagesRepository,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<DialogMessageRepository.MessageEvent, Continuation<Unit>, Any?> {

    var event: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows any failure passed in before the event is handled.
        result.getOrThrow()
        // Any other event type, or a null event, is ignored.
        when (val event = this.event as DialogMessageRepository.MessageEvent?) {
            is DialogMessageRepository.MessageEvent.CreatedEvent ->
                CacheChatMessagesRepository.getDialogMap(
                    this.repository,
                    event.dialogId
                ).put(event.message.id, event.message)

            is DialogMessageRepository.MessageEvent.UpdatedEvent ->
                CacheChatMessagesRepository.getDialogMap(
                    this.repository,
                    event.dialogId
                ).put(event.message.id, event.message)

            is DialogMessageRepository.MessageEvent.DeletedEvent ->
                CacheChatMessagesRepository.getDialogMap(
                    this.repository,
                    event.dialogId
                ).remove(event.message.id)

            else -> Unit
        }
        return Unit
    }

    /**
     * Each call gets its own instance, so one call's event never overwrites another's.
     */
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val collector = CacheChatMessagesCollector(this@CacheChatMessagesCollector.repository, completion as Continuation<Any?>)
        collector.event = value
        @Suppress("UNCHECKED_CAST")
        return collector as Continuation<Unit>
    }

    public override fun invoke(event: DialogMessageRepository.MessageEvent, completion: Continuation<Unit>): Any? {
        return (create(event, completion) as CacheChatMessagesCollector).invokeSuspend(Result.success(Unit))
    }
}
