/*
 * Builds a context from the store, the owner's dispatcher and the name "<owner name>-context"; the
 * owner must also be a ScopedHolder.
 */
package unnamed

class CoroutineContextFactory(private val owner: EngineBase) : () -> CoroutineContext  {

    override fun invoke(): CoroutineContext {
        val context = Store.instance.base.create(StoreAction(null), StoreFactory())
        return context.plus((owner as ScopedHolder).dispatcher.value) + NamedCoroutineContext("${owner.name}-context")
    }

}
