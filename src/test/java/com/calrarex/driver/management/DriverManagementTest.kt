/*
 * Drives the driver management screens through the signed-in app's drawer and checks the server's
 * favourite and black lists for one account at firm 101 after each user action. Each test seeds
 * server.driverLists if needed, then calls openMenu, then openList to reach a list screen, then
 * changes it with addDriver or a row tap. Every step waits in runMainLooperLayingOutUntil for the
 * Compose texts it expects before acting, because a tap on a node that isn't composed yet finds
 * nothing. openMenu must run first, since it assigns navHost, which every other helper reads.
 */
package com.calrarex.driver.management

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import com.calrarex.driver.management.add.DriverManagementAddToListHostFragment
import com.calrarex.driver.management.list.DriverManagementListHostFragment
import com.calrarex.driver.management.menu.DriverManagementMenuHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.core.alert.AlertFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.openDrawer
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.runMainLooperUntil
import unnamed.typeText
import unnamed.runMainLooperLayingOutUntil

/** The drawer's driver management against the stand-in firm: the favourite and the black list of +79991234567 at Kazan's firm 101. */
@RunWith(AppTestRunner::class)
class DriverManagementTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own server, and stopServer
     * stops it after that test.
     */
    private val server = StubServer.start(port = 0)
    /**
     * Assigned only by openMenu; a helper called before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /** Turns the main looper until done, laying the Compose screens out each turn as a display's frame does. */
    private fun runMainLooperLayingOutUntil(what: String, done: () -> Boolean) = navHost.requireView().runMainLooperLayingOutUntil(what, done)

    /**
     * Call signs in the server's order: seeded ones first, then added ones, for example "202" then
     * "101".
     */
    private fun favourites() = server.driverLists.favourites(101, PHONE)

    private fun blackList() = server.driverLists.blackList(101, PHONE)

    /**
     * Empty rather than null while the list screen isn't shown, so wait predicates stay false
     * instead of throwing.
     */
    private fun listTexts() = navHost.screen<DriverManagementListHostFragment>()?.view?.composeTexts().orEmpty()

    /** Signs in and opens the drawer's driver management menu. */
    private fun openMenu() {
        navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        main.openDrawer()
        main.rootBinding.menu.driverManagement.performClick()
        // The black list title is one of the menu rows, so seeing it means the menu has been
        // composed and laid out.
        runMainLooperLayingOutUntil("the driver management menu") { menuTexts().contains("Чёрный список") }
    }

    private fun menuTexts() = navHost.screen<DriverManagementMenuHostFragment>()?.view?.composeTexts().orEmpty()

    /** Opens the list the menu row title names, from the menu; waits until it shows shown. */
    private fun openList(title: String, shown: String) {
        // Checks both the current destination and the row title, so the click lands on the menu
        // after navigateUp rather than on a screen still leaving.
        runMainLooperLayingOutUntil("the menu") { navHost.navController.currentDestination?.id == R.id.driverManagementMenuHostFragment && menuTexts().contains(title) }
        navHost.screen<DriverManagementMenuHostFragment>()!!.requireView().clickComposeNode(title)
        // Needs both the title and the expected entry (a driver's name or the empty-list text), so
        // the wait ends only once the server's list has loaded.
        runMainLooperLayingOutUntil("the list showing $shown") { listTexts().containsAll(listOf(title, shown)) }
    }

    /** On a list: the add button, then the call sign (and reason, if given) typed and added. */
    private fun addDriver(callSign: String, reason: String?) {
        // The same "Добавить" label is clicked again below, but on the add screen's view, not on
        // the list's.
        navHost.screen<DriverManagementListHostFragment>()!!.requireView().clickComposeNode("Добавить")
        runMainLooperLayingOutUntil("the add-to-list screen") { navHost.screen<DriverManagementAddToListHostFragment>()?.view?.composeTexts()?.contains("Позывной водителя") == true }
        val screen = navHost.screen<DriverManagementAddToListHostFragment>()!!.requireView()
        // The text fields are the nodes with a SetText action, in composition order: index 0 is
        // the call sign and index 1 the reason.
        val fields = screen.composeNodes().filter { SemanticsActions.SetText in it.config }
        fields[0].typeText(callSign)
        // With a null reason the second field stays empty; the refusal test depends on this.
        if (reason != null) fields[1].typeText(reason)
        // Waits until the field's editable text holds the call sign, so the add press doesn't send
        // an empty field.
        runMainLooperLayingOutUntil("the typed call sign") { screen.composeNodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == callSign } }
        screen.clickComposeNode("Добавить")
    }

    @Test
    fun aDriverAddedByCallSignIsOnEachListAtTheFirm() {
        // Seeding "202" makes the favourites list open with an entry and sets the order the later
        // assertions check.
        server.driverLists.add(101, PHONE, "202", black = false)
        openMenu()

        openList("Избранные водители", "Андрей Смирнов")
        addDriver("101", reason = null)
        // Adding call sign "101" puts that driver's name on the reloaded list, and the server
        // appends it after "202".
        runMainLooperLayingOutUntil("the new favourite") { listTexts().contains("Рустам Галиев") }
        assertEquals(listOf("202", "101"), favourites())

        // Back to the menu; openList waits for the menu destination before tapping the next row.
        navHost.navController.navigateUp()
        openList("Чёрный список", "Список пуст")
        addDriver("303", reason = "Грубил")
        runMainLooperLayingOutUntil("the blocked driver") { listTexts().contains("Ильдар Хасанов") }
        assertEquals(listOf("303"), blackList())
        assertEquals("Грубил", server.driverLists.comment(101, PHONE, "303"))
        // Favourites are unchanged after the black list edit, so the two lists are kept apart at
        // the firm.
        assertEquals(listOf("202", "101"), favourites())
    }

    @Test
    fun aBlackListEntryWithoutAReasonIsRefused() {
        openMenu()
        openList("Чёрный список", "Список пуст")
        addDriver("101", reason = null)

        // The refusal shows in an alert, matched with contains because the message can carry more
        // text.
        runMainLooperLayingOutUntil("the refusal") { navHost.screen<AlertFragment>()?.view?.composeTexts()?.any { it.contains("Укажите причину") } == true }
        assertEquals(emptyList<String>(), blackList())
        // Nothing was stored: no entry and no comment for "101".
        assertNull(server.driverLists.comment(101, PHONE, "101"))
    }

    @Test
    fun aDriverRemovedFromAListIsOffItAtTheFirm() {
        // Two entries are seeded so that once one is removed the list still shows the other.
        server.driverLists.add(101, PHONE, "202", black = true, comment = "Опоздал")
        server.driverLists.add(101, PHONE, "303", black = true, comment = "Курил")
        openMenu()
        openList("Чёрный список", "Андрей Смирнов")

        // Tapping a row opens an alert asking whether to remove that driver.
        navHost.screen<DriverManagementListHostFragment>()!!.requireView().clickComposeNode("Андрей Смирнов")
        runMainLooperLayingOutUntil("the question") { navHost.screen<AlertFragment>()?.view?.composeTexts()?.any { it.contains("Убрать водителя Андрей Смирнов из списка?") } == true }
        navHost.screen<AlertFragment>()!!.requireView().clickComposeNode("Убрать")

        // Needs the other driver shown and the removed one gone, so the wait can't pass on a list
        // that is still loading.
        runMainLooperLayingOutUntil("the list without him") { listTexts().contains("Ильдар Хасанов") && !listTexts().contains("Андрей Смирнов") }
        assertEquals(listOf("303"), blackList())
    }

    private companion object {
        const val PHONE = "+79991234567"
    }
}
