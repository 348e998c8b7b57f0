/*
 * Opens the app through a deep link on a fresh install, resolving the activity the way Android
 * would. openLink points the endpoints at the local StubServer and resolves a browsable VIEW
 * intent within the app's own package. It then builds the resolved activity with that intent. A
 * link with client_id 2gis chooses the link's firm at start, and after sign-in the route's start
 * and end appear on the main screen. Any other client_id leaves the start as if no link had come.
 */
package telsanix.all

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stub.server.StubServer
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import unnamed.AppTestRunner
import unnamed.EndpointProvider
import unnamed.TaxiFirmPrefs
import unnamed.botSignInLink
import unnamed.runMainLooperUntil

/** A link (2GIS's route) that opens the app on a fresh install, against the stand-in server. */
@RunWith(AppTestRunner::class)
class DeepLinksTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    /** A route in Ufa (firm 102, service 2) as 2GIS hands it over, from clientId. */
    private fun routeLink(clientId: String) =
        "tulpar://order?start_latitude=54.7388&start_longitude=55.9721&end_latitude=54.7250&end_longitude=55.9470" +
            "&firm_id=102&service_id=2&client_id=$clientId"

    /** Opens link as Android does: the activity its intent filters pick, started with it; its navigation host. */
    private fun openLink(link: String): NavHostFragment {
        // The same endpoints as launchApp sets, set before the activity is built.
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        EndpointProvider.addressParserUrl = "http://127.0.0.1:${server.port}/"
        val app = RuntimeEnvironment.getApplication()
        // BROWSABLE and the package limit the match to this app's filters that accept links from a
        // browser.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        // Non-null only if one of the app's filters accepts this scheme and host.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(target.name) as Class<FragmentActivity>
        // The resolved class is set on the intent, so the built activity receives the link's data
        // along with the class that was resolved.
        return Robolectric.buildActivity(activityClass, intent.setClassName(target.packageName, target.name)).setup().get().navHost
    }

    @Test
    fun aTwoGisRouteOpensTheMainScreenWithBothPointsAtItsFirm() {
        val navHost = openLink(routeLink("2gis"))
        // The link's firm is chosen at the start: its login sheet, no service choice.
        runMainLooperUntil("the login sheet") { navHost.screen<AuthorizationFragment>()?.view != null }
        // The link's firm_id is saved even before sign-in.
        assertEquals(102, TaxiFirmPrefs.loadFirm()?.id)

        // Signs in for firm 102, delivered as a new intent to the same activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(navHost.requireActivity(), botSignInLink(server, "+79991234567", 102))
        runMainLooperUntil("the main screen") { navHost.screen<MainFragment>()?.view != null }
        val main = navHost.screen<MainFragment>()!!
        // The route's points can appear after the main screen does, so the loop waits until there
        // are two.
        runMainLooperUntil("the route's two points") { main.points.size == 2 }
        // Start, then end, in the order the link gives them.
        assertEquals(listOf(54.7388 to 55.9721, 54.7250 to 55.9470), main.points.map { it.latitude to it.longitude })
        assertEquals(102, TaxiFirmPrefs.loadFirm()?.id)
    }

    @Test
    fun aRouteFromAnotherClientIsIgnored() {
        val navHost = openLink(routeLink("yandex"))
        // A fresh start as without the link: the service choice, no firm chosen.
        runMainLooperUntil("the service choice") { serviceChoiceRow(navHost, "Казань") != null }
        // No firm is saved, so loadFirm returns null.
        assertNull(TaxiFirmPrefs.loadFirm())
    }
}
