/*
 * Exercises the phone sign-in flow from a fresh start under Robolectric, each test against its own
 * stub server. Setup launches the app, chooses a firm and waits for the authorization sheet.
 * codeScreen then types the phone, picks SMS among the password methods and returns the code
 * screen once the server has sent an SMS. Tests submit the code from the server's outbox or a
 * wrong one, run the resend countdown out on the main looper clock, switch language through a
 * popup list, open the support form, and sign in through a bot link or read the Telegram link's
 * start payload. Most checks read server records or the nav controller's current graph.
 */
package telsanix.client.authorization.ui

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.calrarex.support.contact.form.SupportContactFormFragment
import com.calrarex.support.installEmailApp
import android.app.Activity
import android.os.Looper
import android.util.Base64
import com.calrarex.appconfig.core.localization.Language
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import stub.server.StubServer
import telsanix.all.chooseFirmOnFreshStart
import telsanix.all.launchApp
import telsanix.client.authorization.ui.enterpass.EnterPasswordFragment
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.R
import unnamed.AppComponent
import unnamed.AppTestRunner
import unnamed.CoroutineScopes
import unnamed.Localization
import unnamed.Localization2
import unnamed.TaxiFirmPrefs
import unnamed.botSignInLink
import unnamed.runMainLooperUntil

/** The login screens as the start screen opens them: phone, SMS chosen, the code typed in. */
@RunWith(AppTestRunner::class)
class LoginScreensTest {
    /**
     * Each test instance starts a fresh server on a free port; stopServer closes it after every
     * test.
     */
    private val server = StubServer.start(port = 0)
    /**
     * Set in setup after launchApp, from the application component; tests read the settings and
     * the account state through it.
     */
    private lateinit var host: unnamed.AppServices
    private lateinit var navHost: NavHostFragment

    @Before
    fun openLoginSheet() {
        navHost = launchApp(server)
        // The cast expects the application component to be an AppComponent; any other type throws
        // ClassCastException here.
        host = (CoroutineScopes.applicationComponent as AppComponent).host
        // A fresh start has no firm yet: the firm chosen in the service choice brings its phone masks.
        chooseFirmOnFreshStart(navHost)
        // screen() looks only at the nav host's direct child fragments, so the sheet counts once
        // its view exists there.
        runMainLooperUntil("the login sheet") { screen<AuthorizationFragment>()?.view != null }
    }

    @After
    fun stopServer() {
        // The language test changes the global Localization language; putting back the default
        // keeps later tests from starting in English.
        Localization.language.value = Language.DEFAULT
        server.stop()
    }

    /**
     * Gives the first direct child fragment of type T, or null; fragments nested deeper are never
     * found.
     */
    private inline fun <reified T> screen(): T? = navHost.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /** Lays the list out on a 1000 x 2000 area, so its rows exist, and clicks the row at position. */
    private fun clickItem(list: RecyclerView, position: Int) {
        // Measuring and laying out by hand makes the rows exist without waiting for a frame; a
        // position past the rows that fit, or -1 from a missing index, makes getChildAt return
        // null and the click throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        list.getChildAt(position).performClick()
    }

    /** Types the phone into the sheet's widget, goes on and picks SMS; the code screen asks for the SMS. */
    private fun codeScreen(): EnterPasswordFragment {
        val sheet = screen<AuthorizationFragment>()!!
        val phoneField = sheet.binding.phoneWidget.findViewById<EditText>(R.id.uepw_phone_number_text_field)!!
        // Typing waits until the field is enabled; the digits are then appended one at a time, as
        // single keystrokes would arrive.
        runMainLooperUntil("the firm's phone mask") { phoneField.isEnabled }
        "9991234567".forEach { phoneField.text.append(it) }
        // The wait on the next arrow confirms the typed number was accepted before the sheet moves
        // on.
        runMainLooperUntil("next to go on") { sheet.binding.nextArrow.isEnabled }
        sheet.binding.nextArrow.performClick()

        runMainLooperUntil("the password methods") { screen<PasswordMethodDialog>()?.view != null }
        val methods = screen<PasswordMethodDialog>()!!.requireView().findViewById<RecyclerView>(R.id.password_method_choice_list)!!
        // The row is chosen by SMS's index in the allowed methods setting, which assumes the list
        // shows them in that order; for example, if Sms is second in the setting, row 1 is
        // clicked.
        clickItem(methods, host.settings.allowedPasswordRequestMethods.value.indexOf(Settings.PasswordRequestMethod.Sms))

        runMainLooperUntil("the code screen") { screen<EnterPasswordFragment>()?.view != null }
        // The code screen can appear before the server has sent the SMS, so the outbox is awaited
        // separately; tests take the code from it.
        runMainLooperUntil("the SMS") { server.smsOutbox.isNotEmpty() }
        return screen<EnterPasswordFragment>()!!
    }

    private fun submit(screen: EnterPasswordFragment, code: String) {
        // The whole code is set at once and submit is clicked straight away; callers wait for the
        // result themselves.
        screen.requireView().findViewById<EditText>(R.id.password_input)!!.setText(code)
        screen.requireView().findViewById<View>(R.id.submit)!!.performClick()
    }

    @Test
    fun phoneThenSmsThenTheDeliveredCodeSignsIn() {
        val codeScreen = codeScreen()
        assertTrue(server.smsOutbox.last().contains("+79991234567"))
        // The code is the last space-separated word of the latest SMS; for example, a message
        // ending "… 123456" gives "123456".
        submit(codeScreen, server.smsOutbox.last().substringAfterLast(' '))

        // The sheet closes with SUCCESSFULLY_AUTHORIZED and the start screen takes its authorized branch.
        runMainLooperUntil("the authorized graph") { navHost.navController.currentDestination?.parent?.id == R.id.authorizedNavGraph }
        // A non-empty token in the firm prefs, together with the account's phone, shows the
        // sign-in was stored.
        assertTrue(!TaxiFirmPrefs.token.isNullOrEmpty())
        assertEquals("+79991234567", host.account.accountState.value?.phone)
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val codeScreen = codeScreen()
        // The server is expected to reject this code, and afterwards no token may be saved.
        submit(codeScreen, "0000000")

        val error = codeScreen.requireView().findViewById<android.widget.TextView>(R.id.password_error)!!
        runMainLooperUntil("the error") { error.text.isNotEmpty() }
        // endsWith rather than equals, because the shown error may carry text before the server's
        // own message; the assertion message prints the whole text.
        assertTrue(error.text.toString(), error.text.endsWith("Wrong code"))
        assertTrue(TaxiFirmPrefs.token.isNullOrEmpty())
    }

    @Test
    fun anotherSmsIsOfferedOnlyAfterTheCountdown() {
        val codeScreen = codeScreen()
        val countdown = codeScreen.requireView().findViewById<View>(R.id.seconds_to_request)!!
        val again = codeScreen.requireView().findViewById<android.widget.TextView>(R.id.request_sms)!!
        runMainLooperUntil("the countdown") { countdown.visibility == View.VISIBLE }
        assertEquals(View.GONE, again.visibility)

        // idleFor advances the main looper's clock by 46 seconds and runs everything due in that
        // time, so the countdown must end within those 46 seconds for the next assertion to hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46))
        assertEquals(View.VISIBLE, again.visibility)
        again.performClick()
        // The repeated request must add exactly one SMS, making the outbox size 2.
        runMainLooperUntil("another SMS") { server.smsOutbox.size == 2 }
    }

    @Test
    fun theLanguageButtonSwitchesTheTexts() {
        // resumed() gives the only resumed activity; when there is none, or while the old and
        // recreated activities are both resumed, it gives null.
        fun resumed() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).singleOrNull()
        // sheetOf searches a given activity's own nav host, because after recreation navHost and
        // screen() still point at the old fragments.
        fun sheetOf(activity: Activity) = ((activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.fragments.filterIsInstance<AuthorizationFragment>().firstOrNull()
        val sheet = screen<AuthorizationFragment>()!!
        assertEquals("Добро пожаловать", sheet.binding.title.text.toString())
        sheet.binding.languageChange.performClick()
        runMainLooperUntil("the languages") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val languages = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        // The row is found by the language code "en"; if no language has that code, the index is
        // -1 and the click fails.
        clickItem(languages, Localization2.languages.value.indexOfFirst { it.code == "en" })

        // The activity is recreated in the chosen language, the sheet with it.
        runMainLooperUntil("the recreated sheet") { resumed()?.let { it !== sheet.activity && sheetOf(it)?.view != null } == true }
        assertEquals("en", Localization.language.value.code)
        assertEquals("Welcome", sheetOf(resumed()!!)!!.binding.title.text.toString())

        // Signing in after the switch reaches the authorized graph: the recreated start screen takes the sheet's result.
        val activity = resumed() as FragmentActivity
        // The link is sent to the recreated activity, and its own nav host is checked, because the
        // test's navHost belongs to the activity that was replaced.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, botSignInLink(server, "+79991234567"))
        val recreatedHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        runMainLooperUntil("the authorized graph") { recreatedHost.navController.currentDestination?.parent?.id == R.id.authorizedNavGraph }
    }

    @Test
    fun passwordDoesNotComeOpensTheSupportFormForTheFirmAndThePhone() {
        val codeScreen = codeScreen()
        // This link on the code screen leads to the support form, not to another code.
        codeScreen.requireView().findViewById<View>(R.id.password_does_not_come)!!.performClick()

        // The request form about the code, filled in with the firm and the phone; it writes to support and the firm.
        runMainLooperUntil("the support request form") { screen<SupportContactFormFragment>()?.view != null }
        val form = screen<SupportContactFormFragment>()!!.requireView()
        assertEquals("Не приходит пароль", form.findViewById<Toolbar>(R.id.order_complain_form_toolbar)!!.title)
        val text = form.findViewById<EditText>(R.id.descript_of_problem)!!.text.toString()
        // The description must name the firm by number and name and give the phone in its masked
        // form.
        assertTrue(text, text.contains("№ 101 (Тулпар)") && text.contains("+7 (999) 123-45-67"))
        // installEmailApp registers a handler for email intents, so the send can start one and
        // nextStartedActivity has it to read.
        installEmailApp()
        form.findViewById<View>(R.id.send_form)!!.performClick()
        val mail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Recipients are compared in order: support first, then the firm's address.
        assertEquals(listOf("support@telsanix.example", "director@firm101.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun theMessengerBotsSignInLinkSignsIn() {
        // The link is handed to the running activity as a new intent, the way a link reaches an
        // app that is already open.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(navHost.requireActivity(), botSignInLink(server, "+79991234567"))

        runMainLooperUntil("the authorized graph") { navHost.navController.currentDestination?.parent?.id == R.id.authorizedNavGraph }
        assertEquals("+79991234567", host.account.accountState.value?.phone)
    }

    @Test
    fun theTelegramButtonOpensTheBotWithTheChosenFirm() {
        screen<AuthorizationFragment>()!!.binding.loginViaTelegram.performClick()
        val activity = shadowOf(navHost.requireActivity())
        var link: Intent? = null
        // nextStartedActivity removes each intent it returns, so the first one seen is kept in
        // link as the wait ends.
        runMainLooperUntil("the bot's link") { activity.nextStartedActivity?.also { link = it } != null }

        assertEquals("org.telegram.messenger", link!!.`package`)
        // The start query parameter is Base64-encoded JSON; once decoded, it must begin with f set
        // to 101 and s set to 1.
        val params = String(Base64.decode(link!!.data!!.getQueryParameter("start"), Base64.DEFAULT))
        assertTrue(params, params.startsWith("{\"f\":101,\"s\":1,"))
    }
}
