package unnamed

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Runs block off the main thread while the main looper (the services' scope) keeps turning. */
fun <T> offMainThread(block: suspend () -> T): T {
    val result = CoroutineScope(Dispatchers.IO).async { block() }
    while (!result.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return runBlocking { result.await() }
}
