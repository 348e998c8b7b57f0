/*
 * Function that returns a new ObjectInstance on each call; instance is shared.
 */
package unnamed

class ObjectFactory : LambdaBase(0), Function0<Any> {
    override fun invoke(): Any {
        return ObjectInstance()
    }

    companion object {
        val instance = ObjectFactory()
    }
}
