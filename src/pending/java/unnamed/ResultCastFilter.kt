/*
 * Returns the element when it is a FilteredElement, otherwise null.
 */
package unnamed

object ResultCastFilter : Function1<ExecutionContext.Element?, FilteredElement?> {
    override fun invoke(element: ExecutionContext.Element?): FilteredElement? = element as? FilteredElement
}
