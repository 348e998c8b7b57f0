package unnamed

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs block off the main thread while the main looper (the services' scope) keeps turning. */
fun <T> offMainThread(block: suspend () -> T): T = awaitTurningMainLooper(CoroutineScope(Dispatchers.IO).async { block() })

/** Waits for result while the main looper keeps turning; fails after 30 s. */
fun <T> awaitTurningMainLooper(result: Deferred<T>): T {
    val until = System.currentTimeMillis() + 30_000
    while (!result.isCompleted) {
        check(System.currentTimeMillis() < until) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return runBlocking { result.await() }
}

/** Turns the main looper for about 200 ms, for background work that has no signal to wait for. */
fun settle() = repeat(40) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
}

/** Turns the main looper (its clock standing) until done; asserts done after 20 s. */
fun waitFor(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue(done())
}

/** Turns the main looper, its clock moving on with real time as on a device, until done. */
fun runMainLooperUntil(what: String, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(5)
    }
}
