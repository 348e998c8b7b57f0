/*
 * Drives the preferences screen through the real UI in tests: it signs in against a local stub
 * server, opens the preferences from the main screen's drawer and works their controls. The
 * helpers are called in a set order. mainScreen waits for the main screen, openPreferences taps
 * the drawer's settings row, and tapRow and tapBackArrow work whichever screen is on top. One test
 * picks a language and follows the activity as it is recreated, so from then on it must read every
 * screen from the new activity's navHost. The other turns a switch on, restarts the app, signs in
 * again if needed and checks the switch kept its state.
 */
package telsanix.client.preferences

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.calrarex.appconfig.core.localization.Language
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stub.server.StubServer
import telsanix.all.navHost
import telsanix.all.startLauncherActivity
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.openDrawer
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.Localization
import unnamed.botSignInLink
import unnamed.runMainLooperUntil

/** The preferences, opened from the drawer of the signed-in main screen. */
@RunWith(AppTestRunner::class)
class PreferencesScreenTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which
     * stopServer stops afterwards.
     */
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    // The chosen language lives in an object that outlasts the test; the next test's fresh start
    // has none chosen.
    @After
    fun forgetTheLanguage() {
        Localization.language.value = Language.DEFAULT
    }

    /** The main screen navHost shows, once it is back on top. */
    private fun mainScreen(navHost: NavHostFragment): MainFragment {
        // Both conditions must hold. A fragment with a view is not enough on its own, because the
        // destination id also has to show that the main screen is the one on top.
        runMainLooperUntil("the main screen") { navHost.screen<MainFragment>()?.view != null && navHost.navController.currentDestination?.id == R.id.authorizedRootFragment }
        // The wait above has already seen the screen, so this lookup does not come back null.
        return navHost.screen<MainFragment>()!!
    }

    /** Opens the preferences from the drawer of the main screen that navHost shows. */
    private fun openPreferences(navHost: NavHostFragment): PreferenceFragment {
        val main = mainScreen(navHost)
        main.openDrawer()
        // The drawer is opened first, so its settings row is reachable before it is clicked.
        main.rootBinding.menu.settingsTitle.performClick()
        runMainLooperUntil("the preferences") { navHost.screen<PreferenceFragment>()?.view != null }
        return navHost.screen<PreferenceFragment>()!!
    }

    /**
     * The !! makes a lookup fail at once if the id is not in the screen's view, rather than later
     * on a null.
     */
    private fun PreferenceFragment.switch(id: Int): SwitchCompat = requireView().findViewById(id)!!

    private fun Fragment.toolbar(): Toolbar = requireView().findViewById(R.id.toolbar)!!

    /** Taps the back arrow of the screen's toolbar. */
    private fun Fragment.tapBackArrow() {
        val toolbar = toolbar()
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
    }

    /** Lays the list out on a 1000 x 2000 area, so its rows exist, and taps the row that reads text. */
    private fun tapRow(list: RecyclerView, text: String) {
        // An exact measure and layout pass makes the list create its row views. Without it,
        // childCount can be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.single { it.text.toString() == text }.performClick()
    }

    @Test
    fun aLanguagePickedInThePreferencesTurnsTheDrawerIntoIt() {
        val navHost = signInToMainScreen(server)
        // Before any choice, the drawer's settings title is in the language a fresh start shows.
        assertEquals("Настройки", mainScreen(navHost).rootBinding.menu.settingsTitle.text.toString())
        openPreferences(navHost).requireView().findViewById<View>(R.id.changeLanguageButton)!!.performClick()
        runMainLooperUntil("the languages") { navHost.screen<LanguagePickerFragment>()?.view != null }
        // Tapping "English" changes the language and triggers the recreation that the wait below
        // looks for.
        tapRow(navHost.screen<LanguagePickerFragment>()!!.requireView().findViewById(R.id.list)!!, "English")

        // The activity is recreated in the chosen language, over the same screens: the preferences
        // and, over them, the language list.
        fun resumed() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).singleOrNull() as FragmentActivity?
        runMainLooperUntil("the recreated language list") { resumed()?.let { it !== navHost.activity && it.navHost.screen<LanguagePickerFragment>()?.view != null } == true }
        // From here on, every lookup goes through the recreated navHost. The old one belongs to
        // the finished activity.
        val recreated = resumed()!!.navHost
        assertEquals("Choose a language", recreated.screen<LanguagePickerFragment>()!!.toolbar().title.toString())
        // The first back step leaves the language list. The wait below confirms that the
        // preferences are on top before their own back arrow is tapped.
        recreated.screen<LanguagePickerFragment>()!!.tapBackArrow()
        runMainLooperUntil("the preferences") { recreated.screen<LanguagePickerFragment>() == null }
        recreated.screen<PreferenceFragment>()!!.tapBackArrow()
        val main = mainScreen(recreated)
        main.openDrawer()
        // The drawer of the recreated main screen now reads in English.
        assertEquals("Settings", main.rootBinding.menu.settingsTitle.text.toString())
    }

    @Test
    fun aSwitchTurnedOnStaysOnAfterARestart() {
        val navHost = signInToMainScreen(server)
        val preferences = openPreferences(navHost)
        // On a fresh sign-in the switch starts off, so a checked state after the restart can only
        // come from the tap below.
        assertFalse(preferences.switch(R.id.confirmOrderCreateSwitch).isChecked)
        preferences.switch(R.id.confirmOrderCreateSwitch).performClick()
        // Finishing the activity ends the first run before the process is restarted.
        navHost.requireActivity().finish()

        // The app's process starts again (the application builds its services anew) and is launched.
        // The start does not read the account of a saved session yet and may open the login sheet:
        // there the bot's link signs the same phone in again.
        RuntimeEnvironment.getApplication().onCreate()
        val restarted = startLauncherActivity().navHost
        // The wait accepts either screen, because the restarted start may show the main screen or
        // the login sheet.
        runMainLooperUntil("the main screen or the login sheet") { restarted.screen<MainFragment>()?.view != null || restarted.screen<AuthorizationFragment>()?.view != null }
        if (restarted.screen<AuthorizationFragment>() != null) {
            // Passing the bot's sign-in link as a new intent to the launched activity signs the
            // same phone in again and leads on to the main screen.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(restarted.requireActivity(), botSignInLink(server, "+79991234567"))
        }
        // openPreferences waits for the main screen itself, so this works on both paths of the
        // branch above.
        assertTrue(openPreferences(restarted).switch(R.id.confirmOrderCreateSwitch).isChecked)
    }
}
