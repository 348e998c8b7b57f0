/*
 * Function that returns a new empty ArrayList on each call; instance is shared.
 */
package unnamed

class ListFactory : LambdaBase(0), Function0<Any> {
    override fun invoke(): Any {
        return ArrayList<Any?>()
    }

    companion object {
        val instance = ListFactory()
    }
}
