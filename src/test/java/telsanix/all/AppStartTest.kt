package telsanix.all

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stub.server.StubServer
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.EndpointProvider
import unnamed.runMainLooperUntil

/** Launches the app from its LAUNCHER intent against the stand-in server (firms and addresses); the activity's navigation host. */
fun launchApp(server: StubServer): NavHostFragment {
    EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
    EndpointProvider.addressParserUrl = "http://127.0.0.1:${server.port}/"
    return startLauncherActivity().navHost
}

/** Starts the package's LAUNCHER activity from its intent, as Android does, with the endpoints as they are set. */
fun startLauncherActivity(): FragmentActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<FragmentActivity>
    return Robolectric.buildActivity(activityClass, intent).setup().get()
}

/** The activity's navigation host. */
val FragmentActivity.navHost: NavHostFragment
    get() = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

/** The app as Android launches it: the start screen first, then, with no account, the authorization graph. */
@RunWith(AppTestRunner::class)
class AppStartTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun theLauncherShowsTheStartScreenAndGoesOnToTheAuthorizationGraph() {
        val navController = launchApp(server).navController
        assertEquals(R.id.startFragment, navController.currentDestination?.id)

        runMainLooperUntil("the authorization graph") { navController.currentDestination?.id != R.id.startFragment }
        assertEquals(R.id.authorization_nav_graph, navController.currentDestination?.parent?.id)
    }
}
