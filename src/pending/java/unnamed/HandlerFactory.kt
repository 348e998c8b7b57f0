/*
 * Builds an asynchronous Handler for a given Looper by reflection and, when this file loads, wraps
 * one for the main looper in a DelayedDispatcher.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@JvmField
val DEFAULT_FLAGS = null as? Int ?: 0

@Volatile
private var choreographer: Choreographer? = null

/**
 * runCatching turns any failure, including reflection errors, into a null dispatcher.
 */
private val delayedDispatcherResult: MainDispatcher? = runCatching {
    DelayedDispatcher(createHandler(Looper.getMainLooper()))
}.getOrNull()

fun createHandler(looper: Looper): Handler {
    // From API 28 on, Handler.createAsync is public and is called reflectively as a static method.
    if (Build.VERSION.SDK_INT >= 28) {
        val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return method.invoke(null, looper) as Handler
    }
    val declaredConstructor: Constructor<Handler>
    try {
        // Older releases use the hidden constructor whose Boolean argument, here true, marks the
        // handler asynchronous.
        declaredConstructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.java
        )
    } catch (e: NoSuchMethodException) {
        // Without that constructor, fall back to an ordinary handler.
        return Handler(looper)
    }
    return declaredConstructor.newInstance(looper, null, true)
}
