/*
 * Function object that ignores the queue it is given and returns whatever DefaultElements.create()
 * produces.
 */
package unnamed

internal object ElementMapper:(RequestQueue)->Elements?{
    override fun invoke(queue: RequestQueue): Elements? {
        return DefaultElements.create()
    }

}
