/*
 * End-to-end tests of the main map screen over a StubServer, plus shared helpers that other tests
 * use. The helpers find the navigation host's current fragment of a type, take a fresh app through
 * firm choice and sign-in by the bot's link, and open the side menu. Each test signs in on its own
 * server, which is stopped after it. The tests then check one thing each: the first point
 * following the map, the screen behind each drawer row, switching to another firm, or a blocked
 * account's alert.
 */
package telsanix.client.main

import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.all.chooseFirmOnFreshStart
import telsanix.all.serviceChoiceRow
import telsanix.client.servicechoose.ServiceChooseHostFragment
import telsanix.all.launchApp
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.taxi.isq.R
import androidx.compose.ui.semantics.SemanticsActions
import unnamed.AppHolder
import unnamed.AppTestRunner
import unnamed.MapViewWrapper
import unnamed.NavigationLayoutBinding
import unnamed.botSignInLink
import unnamed.TaxiFirmPrefs
import unnamed.composeNodes
import unnamed.description
import unnamed.firstOrdersLoadApplied
import unnamed.tap
import unnamed.typeText
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/** The screen of type T the navigation host shows (the last one when a dialog is over another), or null. */
inline fun <reified T> NavHostFragment.screen(): T? = childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

/**
 * Launches the app, chooses Kazan's firm and signs +79991234567 in on the login sheet by the messenger bot's link; the host once it
 * shows the main screen and the app has applied its first load of the account's orders (which replaces the app's list, so
 * an order made or moved before it could be lost).
 */
fun signInToMainScreen(server: StubServer): NavHostFragment {
    val navHost = launchApp(server)
    chooseFirmOnFreshStart(navHost)
    // The sign-in link is sent only after this wait, so it arrives once the login sheet is up.
    runMainLooperUntil("the login sheet") { navHost.screen<AuthorizationFragment>()?.view != null }
    // The bot's link reaches the running activity as a new intent, as when the user follows it
    // while the app is open.
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(navHost.requireActivity(), botSignInLink(server, "+79991234567"))
    runMainLooperUntil("the main screen") { navHost.screen<MainFragment>()?.view != null }
    runMainLooperUntil("the account's orders loaded") { firstOrdersLoadApplied(server) }
    return navHost
}

/** Taps the main screen's menu button and waits for the drawer to be open (drawn, as its animation runs). */
fun MainFragment.openDrawer() {
    mainBinding.menuButton.performClick()
    runMainLooperDrawingUntil(requireActivity(), "the open drawer") { rootBinding.navigationDrawer.isDrawerOpen(GravityCompat.START) }
}

/** The main (map) screen as a user reaches it: launched, signed in on the login sheet, then the map. */
@RunWith(AppTestRunner::class)
class MainScreenTest {
    /**
     * JUnit creates a new instance for every test, so each test starts its own server.
     */
    private val server = StubServer.start(port = 0)
    /**
     * Set by signedIn; the screen helper throws if it runs before that.
     */
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    private inline fun <reified T> screen(): T? = navHost.screen<T>()

    private fun signedIn(): MainFragment {
        navHost = signInToMainScreen(server)
        return screen<MainFragment>()!!
    }

    private fun firstPointText(main: MainFragment) =
        main.mainBinding.firstPointView.binding.addressInfo.text.toString()

    @Test
    fun theFirstPointIsTheAddressAtTheMapsCentreAndFollowsAMove() {
        val main = signedIn()
        // Only after sign-in does the first point's text become the street at the firm's centre.
        runMainLooperUntil("the address at the firm's centre") { firstPointText(main).contains("Кремлёвская улица") }

        // The cast fails unless the map component is a MapViewWrapper, the type that offers
        // dragTo.
        val map = main.mapFragment.mapHolder!!.mapComponent as MapViewWrapper
        map.dragTo(55.7887, 49.1221)
        // A different street must appear after the drag, which shows the first point was looked up
        // again for the map's new centre.
        runMainLooperUntil("the address where the map stopped") { firstPointText(main).contains("улица Баумана") }
    }

    @Test
    fun eachDrawerRowOpensItsScreen() {
        val main = signedIn()
        val navController = navHost.navController
        // Each pair holds a drawer row's binding property and the nested graph its tap should
        // enter.
        val rows = listOf(
            NavigationLayoutBinding::titleContainer to R.id.profile_nav_graph,
            NavigationLayoutBinding::changeServiceContainer to R.id.service_choose_nav_graph,
            NavigationLayoutBinding::orderHistory to R.id.last_rides_nav_graph,
            NavigationLayoutBinding::driverManagement to R.id.driver_management_nav_graph,
            NavigationLayoutBinding::help to R.id.support_nav_graph,
            NavigationLayoutBinding::settingsTitle to R.id.preferences_nav_graph,
            NavigationLayoutBinding::aboutAppContainer to R.id.about_app_nav_graph,
            NavigationLayoutBinding::paymentsContainer to R.id.payments_nav_graph,
        )
        for ((row, graph) in rows) {
            // Every pass starts back on the main screen, so a screen the previous row left open
            // cannot satisfy this pass's wait.
            runMainLooperUntil("the main screen") { navController.currentDestination?.id == R.id.authorizedRootFragment && main.view != null }
            main.openDrawer()
            // Reads the row's view off the drawer's menu binding through the property reference.
            val item = row.get(main.rootBinding.menu)
            assertTrue(item.isShown)
            item.performClick()
            // The destination reached is a screen inside the graph, so its parent's id is the one
            // compared with the graph's id.
            runMainLooperUntil("the row's screen") { navController.currentDestination?.parent?.id == graph }
            // Pops back to the main screen while keeping it (inclusive is false), ready for the
            // next row.
            navController.popBackStack(R.id.authorizedRootFragment, false)
        }
    }

    @Test
    fun theDrawersServiceChoiceSwitchesTheSignedInUserToAnotherFirm() {
        val main = signedIn()
        main.openDrawer()
        main.rootBinding.menu.changeServiceContainer.performClick()

        // The choice opens at the signed-in firm's city; its back arrow goes up to the cities, searched for Ufa.
        runMainLooperUntil("Kazan's services") { serviceChoiceRow(navHost, "Тулпар") != null }
        // The back arrow is the only clickable node without a description; single throws if there
        // is none or more than one.
        screen<ServiceChooseHostFragment>()!!.requireView().composeNodes()
            .single { SemanticsActions.OnClick in it.config && it.description.isEmpty() }.tap()
        runMainLooperUntil("the cities") { serviceChoiceRow(navHost, "Казань") != null }
        // The city filter is the node with that description that also accepts SetText.
        screen<ServiceChooseHostFragment>()!!.requireView().composeNodes()
            .single { it.description == "Filter text field" && SemanticsActions.SetText in it.config }.typeText("Уфа")
        runMainLooperUntil("Ufa") { serviceChoiceRow(navHost, "Уфа") != null }
        serviceChoiceRow(navHost, "Уфа")!!.tap()
        runMainLooperUntil("Ufa's services") { serviceChoiceRow(navHost, "Сокол") != null }
        serviceChoiceRow(navHost, "Сокол")!!.tap()

        // The account is checked against the new firm, and the app starts over on its main screen.
        runMainLooperUntil("the new firm's main screen") { screen<MainFragment>().let { it != null && it !== main && it.view != null } }
        // The chosen firm is saved in the prefs, and the account keeps the phone it signed in
        // with.
        assertEquals(102, TaxiFirmPrefs.loadFirm()?.id)
        assertEquals("+79991234567", AppHolder.component().host.account.accountState.value?.phone)
    }

    @Test
    fun aBlockedAccountSeesTheTopAlertAndItsReason() {
        // The block is set on the server before sign-in, together with the reason the reason
        // screen must show later.
        server.accounts.block(101, "+79991234567", "Неоплаченная поездка")
        val main = signedIn()
        // The alert view and the fragment's isBlocked must both agree before the test goes on.
        runMainLooperUntil("the blocked alert") { main.mainBinding.topAlert.isShown && main.isBlocked() }

        main.mainBinding.topAlert.performClick()
        runMainLooperUntil("the reason screen") { screen<BlockReasonFragment>()?.view != null }
        val reason = screen<BlockReasonFragment>()!!.requireView().findViewById<TextView>(R.id.block_reason_text)!!
        assertEquals("Неоплаченная поездка", reason.text.toString())
    }
}
