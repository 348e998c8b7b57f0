package unnamed

import android.os.Looper
import android.view.WindowManagerGlobal
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Host glue, run by AppTestRunner at each test's end: the windows the test left open are removed
 * and the main looper runs until nothing waits, as when the app's process ends. Compose's frame
 * dispatcher is one per JVM: a callback of it that the next test's reset dropped would stop every
 * later Compose screen.
 */
object TestEnd {
    @JvmStatic
    fun closeWindows() {
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.mapNotNull { windows.getRootView(it) }.forEach { windows.removeView(it, true) }
        val looper = shadowOf(Looper.getMainLooper())
        repeat(50) {
            if (looper.isIdle) return
            looper.idleFor(Duration.ofMillis(20))
        }
    }
}
