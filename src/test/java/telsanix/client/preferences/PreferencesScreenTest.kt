package telsanix.client.preferences

import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.all.navHost
import telsanix.all.startLauncherActivity
import telsanix.client.domain.settings.internal.SettingsServiceImpl
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.Localization
import unnamed.Localization2
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/** The preferences, opened from the drawer of the signed-in main screen. */
@RunWith(AppTestRunner::class)
class PreferencesScreenTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    /** Opens the drawer of the main screen that navHost shows. */
    private fun openDrawer(navHost: NavHostFragment): MainFragment {
        runMainLooperUntil("the main screen") { navHost.screen<MainFragment>()?.view != null && navHost.navController.currentDestination?.id == R.id.authorizedRootFragment }
        val main = navHost.screen<MainFragment>()!!
        main.mainBinding.menuButton.performClick()
        runMainLooperDrawingUntil(main.requireActivity(), "the open drawer") { main.rootBinding.navigationDrawer.isDrawerOpen(GravityCompat.START) }
        return main
    }

    /** Opens the preferences from the drawer of the main screen that navHost shows. */
    private fun openPreferences(navHost: NavHostFragment): PreferenceFragment {
        openDrawer(navHost).rootBinding.menu.settingsTitle.performClick()
        runMainLooperUntil("the preferences") { navHost.screen<PreferenceFragment>()?.view != null }
        return navHost.screen<PreferenceFragment>()!!
    }

    private fun PreferenceFragment.switch(id: Int): SwitchCompat = requireView().findViewById(id)!!

    /** Taps the back arrow of the screen's toolbar. */
    private fun Fragment.tapBackArrow() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
    }

    /** Lays the list out on a 1000 x 2000 area, so its rows exist, and clicks the row at position. */
    private fun clickItem(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        list.getChildAt(position).performClick()
    }

    @Test
    fun aLanguagePickedInThePreferencesTurnsTheDrawerIntoIt() {
        val navHost = signInToMainScreen(server)
        assertEquals("Настройки", navHost.screen<MainFragment>()!!.rootBinding.menu.settingsTitle.text.toString())
        openPreferences(navHost).requireView().findViewById<View>(R.id.changeLanguageButton)!!.performClick()
        runMainLooperUntil("the languages") { navHost.screen<LanguagePickerFragment>()?.view != null }
        val picker = navHost.screen<LanguagePickerFragment>()!!
        clickItem(picker.requireView().findViewById(R.id.list)!!, Localization2.languages.value.indexOfFirst { it.code == "en" })

        // The activity is recreated in the chosen language, over the same screens.
        fun resumed() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).singleOrNull() as FragmentActivity?
        runMainLooperUntil("the recreated preferences") { resumed()?.let { it !== navHost.activity && it.navHost.screen<PreferenceFragment>()?.view != null } == true }
        assertEquals("en", Localization.language.value.code)
        val recreated = resumed()!!.navHost
        // Back from the language list (if it is open again) and from the preferences.
        recreated.screen<LanguagePickerFragment>()?.tapBackArrow()
        recreated.screen<PreferenceFragment>()!!.tapBackArrow()
        assertEquals("Settings", openDrawer(recreated).rootBinding.menu.settingsTitle.text.toString())
    }

    @Test
    fun aSwitchTurnedOnStaysOnAfterARestart() {
        val navHost = signInToMainScreen(server)
        val preferences = openPreferences(navHost)
        assertFalse(preferences.switch(R.id.confirmOrderCreateSwitch).isChecked)
        preferences.switch(R.id.confirmOrderCreateSwitch).performClick()
        navHost.requireActivity().finish()

        // The app started again, from its launcher, goes on to the main screen of the saved session.
        val restarted = startLauncherActivity().navHost
        assertTrue(openPreferences(restarted).switch(R.id.confirmOrderCreateSwitch).isChecked)
        // A new start of the app reads the switch from the saved settings.
        assertTrue(SettingsServiceImpl().validateOrderOnCreate.value)
    }
}
