package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Runs block off the main thread while the main looper (the services' scope) keeps turning. */
fun <T> offMainThread(block: suspend () -> T): T = awaitTurningMainLooper(CoroutineScope(Dispatchers.IO).async { block() })

/** Waits for result while the main looper keeps turning; fails after 30 s. */
fun <T> awaitTurningMainLooper(result: Deferred<T>): T {
    check(turnMainLooper(30_000, null) { result.isCompleted }) { "timed out" }
    return runBlocking { result.await() }
}

/** The next value of flow, subscribed to now (unconfined, so before what causes it). */
fun <T> next(flow: Flow<T>): Deferred<T> = CoroutineScope(Dispatchers.Unconfined).async { flow.first() }

/** Turns the main looper for about 200 ms, for background work that has no signal to wait for. */
fun settle() = repeat(40) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
}

/** Turns the main looper (its clock standing) until done; asserts done after 20 s. */
fun waitFor(done: () -> Boolean) {
    turnMainLooper(20_000, null, done)
    assertTrue(done())
}

/** Turns the main looper, its clock moving on with real time as on a device, until done. */
fun runMainLooperUntil(what: String, done: () -> Boolean) {
    check(turnMainLooper(20_000, Duration.ofMillis(20), done)) { "timed out waiting for $what" }
}

/** As runMainLooperUntil, and draws activity's window each turn as a display would, so view animations run. */
fun runMainLooperDrawingUntil(activity: Activity, what: String, done: () -> Boolean) {
    val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    runMainLooperUntil(what) {
        activity.window.decorView.draw(canvas)
        done()
    }
}

/** As runMainLooperUntil, and lays out the Compose content under root each turn as a display's frame does (without drawing). */
@OptIn(ExperimentalComposeUiApi::class)
fun runMainLooperLayingOutUntil(root: View, what: String, done: () -> Boolean) = runMainLooperUntil(what) {
    root.viewsOfType<View>().filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }
    done()
}

/**
 * Turns the main looper every 5 ms, its clock standing (step null) or moved on by step, until done
 * or limitMs have passed; whether done came.
 */
private fun turnMainLooper(limitMs: Long, step: Duration?, done: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + limitMs
    while (!done()) {
        if (System.currentTimeMillis() >= until) return false
        if (step == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
        Thread.sleep(5)
    }
    return true
}

/**
 * From now on frames come with the clock, one each 16 ms, as a display gives them: the web sheet's
 * spinner animates for as long as the page loads (under Robolectric, for ever).
 */
fun framesByTheClock() {
    ShadowChoreographer.setPaused(true)
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
}
