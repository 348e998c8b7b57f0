/*
 * Tests the profile screens through the UI against a local stub server. openProfile signs in,
 * opens the profile from the drawer's title row and waits until the account's phone shows. It also
 * stores navHost, which every test then uses for its lookups. One test types a name into the edit
 * screen, saves it and checks both the server's account and the profile text. The other logs out
 * and checks what the saved preferences keep.
 */
package telsanix.client.profile

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.client.core.alert.AlertFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.openDrawer
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.profile.edit.EditProfileHostFragment
import unnamed.AppTestRunner
import unnamed.TaxiFirmPrefs
import unnamed.clickComposeNode
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.runMainLooperUntil
import unnamed.typeText

/** The profile, opened from the drawer of the signed-in main screen. */
@RunWith(AppTestRunner::class)
class ProfileScreensTest {
    private val server = StubServer.start(port = 0)
    /**
     * This is set only by openProfile, so every test must call that before it reads navHost.
     */
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /** Signs in, opens the drawer and its profile row (the account's name and phone); the profile once it shows the phone. */
    private fun openProfile(): View {
        navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        main.openDrawer()
        main.rootBinding.menu.titleContainer.performClick()
        runMainLooperUntil("the profile with the phone") {
            // The wait is for the phone text, not just a view, so the profile's content has loaded
            // before the test clicks in it.
            navHost.screen<ProfileHostFragment>()?.view?.composeTexts()?.contains("+79991234567") == true
        }
        return navHost.screen<ProfileHostFragment>()!!.requireView()
    }

    @Test
    fun aNameEditedOnTheProfileReachesTheServerAndShows() {
        val profile = openProfile()
        profile.clickComposeNode("Добавить имя")
        runMainLooperUntil("the name entry") { navHost.screen<EditProfileHostFragment>()?.view?.composeNodes()?.isNotEmpty() == true }
        val entry = navHost.screen<EditProfileHostFragment>()!!.requireView()
        // The name field is the only node that accepts SetText. single() fails if the screen ever
        // has no such field, or more than one.
        entry.composeNodes().single { SemanticsActions.SetText in it.config }.typeText("Иван")
        // The wait checks the field's editable text, so saving starts only after the typed name
        // has reached the field.
        runMainLooperUntil("the typed name") { entry.composeNodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Иван" } }
        entry.clickComposeNode("Сохранить имя")

        // The saved name is confirmed in an alert whose OK goes back to the profile.
        runMainLooperUntil("the confirmation") { navHost.screen<AlertFragment>()?.view?.composeTexts()?.contains("Имя изменено") == true }
        // This is checked while the alert is still open, so the server already holds the name
        // before OK is tapped.
        assertEquals("Иван", server.accounts.byToken(TaxiFirmPrefs.token)?.name)
        navHost.screen<AlertFragment>()!!.requireView().clickComposeNode("OK")
        runMainLooperUntil("the profile with the new name") {
            // Both conditions are needed: the editor must be gone and the profile on top must show
            // the new name.
            navHost.screen<EditProfileHostFragment>() == null &&
                navHost.screen<ProfileHostFragment>()?.view?.composeTexts()?.contains("Иван") == true
        }
    }

    @Test
    fun loggingOutForgetsTheSessionAndShowsTheLoginSheet() {
        val profile = openProfile()
        profile.clickComposeNode("Выйти из профиля")

        // The saved firm stays, so the start screen goes on to the login sheet.
        runMainLooperUntil("the login sheet") { navHost.screen<AuthorizationFragment>()?.view != null }
        // The session's token is cleared by the logout.
        assertNull(TaxiFirmPrefs.token)
        // The stored firm survives the logout and still has the id 101.
        assertEquals(101, TaxiFirmPrefs.loadFirm()?.id)
    }
}
