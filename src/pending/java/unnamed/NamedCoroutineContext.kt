package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that carries a name.
 */
public class NamedCoroutineContext(
    val name: String
) : AbstractContextElement(NamedCoroutineContext) {
    /**
     * Key for [NamedCoroutineContext] instance in the coroutine context.
     */
    companion object Key : CoroutineContext.Key<NamedCoroutineContext>

    /**
     * Prints as CoroutineName(name) regardless of this class's name.
     */
    override fun toString(): String = "CoroutineName($name)"

    /**
     * Equality and hash use only name, so two elements with equal names compare equal.
     */
    override fun equals(other: Any?): Boolean =
            this === other || other is NamedCoroutineContext && name == other.name

    override fun hashCode(): Int = name.hashCode()
}
