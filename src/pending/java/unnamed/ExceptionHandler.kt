/*
 * Store listener that receives exceptions together with the store, registered under its companion
 * key.
 */
package unnamed

import java.lang.reflect.InvocationTargetException

interface ExceptionHandler : StoreListener {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun handleException(context: Store, exception: Throwable)

    companion object Key : Store.Key<ExceptionHandler>
}
