/*
 * Shared zero-argument function that returns a new, empty ArrayList on every call.
 */
package unnamed

import java.util.ArrayList
import kotlin.jvm.internal.Lambda

object NewArrayListLambda : Lambda<ArrayList<Any>>(0), Function0<ArrayList<Any>> {
    override fun invoke(): ArrayList<Any> {
        return ArrayList()
    }
}
