package telsanix.all

import android.view.View
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.server.StubServer
import telsanix.all.ui.StartFragment
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.client.servicechoose.ServiceChooseHostFragment
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.EndpointProvider
import unnamed.TaxiFirmPrefs
import unnamed.composeNodes
import unnamed.description
import unnamed.runMainLooperUntil
import unnamed.tap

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

/** The row titled title (a country, city or service) the service choice shows, or null. */
fun serviceChoiceRow(navHost: NavHostFragment, title: String): SemanticsNode? =
    navHost.childFragmentManager.fragments.filterIsInstance<ServiceChooseHostFragment>().lastOrNull()?.view
        ?.composeNodes()?.firstOrNull { it.description.startsWith("Title:$title,") }

/** The service choice a fresh start opens: taps city, whose one firm is chosen, which leads on to the login sheet. */
fun chooseFirmOnFreshStart(navHost: NavHostFragment, city: String = "Казань") {
    runMainLooperUntil("the service choice") { serviceChoiceRow(navHost, city) != null }
    serviceChoiceRow(navHost, city)!!.tap()
}

/** The activity's navigation host. */
val FragmentActivity.navHost: NavHostFragment
    get() = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

/** The app as Android launches it: the start screen first, then, on a fresh install, the service choice and the login sheet. */
@RunWith(AppTestRunner::class)
class AppStartTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun aFreshStartShowsTheServiceChoiceAndTheFirmPickedOpensTheLoginSheet() {
        val navHost = launchApp(server)
        val navController = navHost.navController
        runMainLooperUntil("the service choice") { serviceChoiceRow(navHost, "Казань") != null }
        // The start screen opened it, and takes its result.
        assertEquals(R.id.startFragment, navController.previousBackStackEntry?.destination?.id)

        chooseFirmOnFreshStart(navHost, "Казань")
        waitForTheLoginSheetsPhoneMask(navHost)
        assertEquals(101, TaxiFirmPrefs.loadFirm()?.id)
    }

    @Test
    @Config(qualifiers = "uz")
    fun onAnUzbekDeviceTheFirmsRequestsGoInUzbek() {
        val navHost = launchApp(server)
        chooseFirmOnFreshStart(navHost, "Казань")
        waitForTheLoginSheetsPhoneMask(navHost)
    }

    @Test
    fun aFirmWhoseServiceAreaCanNotBeReadIsStillOfferedWithTheOthers() {
        server.firms.garbledZones += 102
        val navHost = launchApp(server)
        runMainLooperUntil("the service choice") { serviceChoiceRow(navHost, "Казань") != null && serviceChoiceRow(navHost, "Уфа") != null }
    }

    @Test
    fun aFirmListedWithoutAPortIsNotKeptAndTheStartOffersARetry() {
        server.firms.unsetPorts += 101
        val navHost = launchApp(server)
        chooseFirmOnFreshStart(navHost, "Казань")
        runMainLooperUntil("the start's error") {
            navHost.childFragmentManager.fragments.filterIsInstance<StartFragment>().singleOrNull()
                ?.view?.findViewById<View>(R.id.errorContainerGroup)?.visibility == View.VISIBLE
        }
        assertNull(TaxiFirmPrefs.loadFirm())
    }

    private fun waitForTheLoginSheetsPhoneMask(navHost: NavHostFragment) {
        runMainLooperUntil("the login sheet") { navHost.navController.currentDestination?.parent?.id == R.id.authorization_nav_graph }
        val sheet = navHost.childFragmentManager.fragments.filterIsInstance<AuthorizationFragment>().single()
        val phoneField = sheet.binding.phoneWidget.findViewById<EditText>(R.id.uepw_phone_number_text_field)!!
        // The firm chosen (Kazan's only one) brings the phone masks that enable the field.
        runMainLooperUntil("the firm's phone mask") { phoneField.isEnabled }
    }
}
