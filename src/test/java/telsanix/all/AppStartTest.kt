package telsanix.all

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import unnamed.AppTestRunner
import telsanix.taxi.isq.R
import unnamed.EndpointProvider

/** The app as Android launches it: the start screen first, then, with no account, the authorization graph. */
@RunWith(AppTestRunner::class)
class AppStartTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun theLauncherShowsTheStartScreenAndGoesOnToTheAuthorizationGraph() {
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(TelsaNixAppActivity::class.java, intent).setup().get()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        assertEquals(R.id.startFragment, navController.currentDestination?.id)

        val end = System.currentTimeMillis() + 10_000
        while (navController.currentDestination?.id == R.id.startFragment && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertEquals(R.id.authorization_nav_graph, navController.currentDestination?.parent?.id)
    }
}
