/*
 * Collection interface whose resolve and removeElement calls return a CollectionSnapshot.
 */
package unnamed

interface TypedCollection<E> : ReadOnlyCollection<E>, Collection<E> {

    fun resolve(pid: ElementStore.Entry): CollectionSnapshot

    fun removeElement(value: Any): CollectionSnapshot
}
