/*
 * Clears what a test leaves behind so that the next test starts as a fresh process would: open
 * windows, the app's firm socket, the process lifecycle statics and pending main looper work.
 * closeWindows is the only entry point and runs these steps in that order. The looper is drained
 * last, so work posted by the earlier steps also runs.
 */
package unnamed

import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleDispatcher
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.cancel
import org.robolectric.Shadows.shadowOf
import com.calrarex.coremobile.applifecycle.AppLifecycleOwnerImpl

/**
 * Host glue, run by AppTestRunner at each test's end: the windows the test left open are removed
 * and the main looper runs until nothing waits, as when the app's process ends. Compose's frame
 * dispatcher is one per JVM: a callback of it that the next test's reset dropped would stop every
 * later Compose screen.
 */
object TestEnd {
    /**
     * The app's firm socket closes with it: left open, it would re-address through the next
     * test's firm directory and sign in with its session token. Only a socket the app made is
     * closed (its ScopedProvider holds it).
     */
    private fun closeFirmSocket() {
        // If there is no component, or it is of another type, there is nothing to close.
        val component = CoroutineScopes.applicationComponent as? AppComponent ?: return
        // Reads ScopedProvider's private instance field by reflection. The field stays null if
        // nothing has asked for the socket, and the cast below then skips the close.
        val held = ScopedProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(component.serviceProvider)
        (held as? SocketManagerImpl)?.let {
            it.disconnect()
            // Cancelling the scope stops the socket's jobs as well as its connection.
            it.scope.cancel()
        }
    }

    /**
     * lifecycle-process keeps the process's foreground state in statics: the next test's app starts
     * as a new process does, created with no activity started and its activity callbacks not yet
     * set up, and the app's own state (AppLifecycleOwnerImpl) at its first value.
     */
    private fun endProcessLifecycle() {
        val owner = ProcessLifecycleOwner.get()
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        // Idling lets observers of the CREATED state run before the fields below are reset.
        shadowOf(Looper.getMainLooper()).idle()
        // The app's own lifecycle state goes back to the value the next app starts with.
        AppLifecycleOwnerImpl.appLifecycleState.value = AppLifecycleEvent.DidEnterForeground
        // Zero counters, together with both flags set to true below, match a newly created
        // ProcessLifecycleOwner, so the next activity start counts as a first start.
        listOf("startedCounter" to 0, "resumedCounter" to 0).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.setInt(owner, value)
        }
        // After the flags, the dispatcher's initialized flag is cleared so that the next app
        // registers its activity callbacks again.
        listOf("pauseSent", "stopSent").forEach { name ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(owner, true)
        }
        (LifecycleDispatcher::class.java.getDeclaredField("initialized").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
    }

    @JvmStatic
    fun closeWindows() {
        val windows = WindowManagerGlobal.getInstance()
        // removeView with true removes each root view immediately instead of posting the removal.
        windows.viewRootNames.mapNotNull { windows.getRootView(it) }.forEach { windows.removeView(it, true) }
        closeFirmSocket()
        endProcessLifecycle()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs at most 50 rounds of 20 ms, one second of looper time in all, and returns at the
        // first round that finds the looper idle.
        repeat(50) {
            if (looper.isIdle) return
            looper.idleFor(Duration.ofMillis(20))
        }
    }
}
