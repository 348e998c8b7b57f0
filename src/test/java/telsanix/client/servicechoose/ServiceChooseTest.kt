/*
 * Tests the service choice screen that a fresh launch shows, against a local stub server. nodes
 * reads the Compose nodes of the one service choice host. rows takes the city title out of each
 * row's description. The test waits for the cities, then types into the filter field and checks
 * which rows remain.
 */
package telsanix.client.servicechoose

import androidx.compose.ui.semantics.SemanticsActions
import androidx.navigation.fragment.NavHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.all.launchApp
import telsanix.all.serviceChoiceRow
import unnamed.AppTestRunner
import unnamed.composeNodes
import unnamed.description
import unnamed.runMainLooperUntil
import unnamed.typeText

/** The service choice as a fresh start shows it: the directory's cities, searched by name. */
@RunWith(AppTestRunner::class)
class ServiceChooseTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    private fun nodes(navHost: NavHostFragment) =
        navHost.childFragmentManager.fragments.filterIsInstance<ServiceChooseHostFragment>().single().requireView().composeNodes()

    /** The titles of the rows shown. */
    private fun rows(navHost: NavHostFragment) =
        nodes(navHost).map { it.description }.filter { it.startsWith("Title:") }.map { it.removePrefix("Title:").substringBefore(",subtitle:") }

    @Test
    fun aSearchThatMatchesNothingShowsNoRows() {
        val navHost = launchApp(server)
        runMainLooperUntil("the cities") { serviceChoiceRow(navHost, "Казань") != null }
        assertEquals(listOf("Казань", "Уфа"), rows(navHost))

        // The search field is the node described as the filter text field that also accepts
        // SetText.
        val search = nodes(navHost).single { it.description == "Filter text field" && SemanticsActions.SetText in it.config }
        search.typeText("Москва")
        runMainLooperUntil("no rows") { rows(navHost).isEmpty() }

        // A lowercase fragment still finds "Уфа", so the filter ignores case and does not need the
        // whole name.
        search.typeText("уф")
        runMainLooperUntil("Ufa") { rows(navHost) == listOf("Уфа") }
    }
}
