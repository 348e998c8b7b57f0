/*
 * Checks the SMS code screen's resend limits through PasswordEntryViewModel on Robolectric's main
 * looper. Before each test, firm 101 is selected and its settings are loaded, since the screen is
 * given the settings service. The screen asks for the first SMS as it opens, and the password
 * service starts a 45-second countdown. A resend during the countdown is refused with an error and
 * sends no SMS. Once the clock has moved 46 seconds, a resend goes through, and after that second
 * send the help action is offered.
 */
package unnamed

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import telsanix.client.domain.settings.Settings
import telsanix.client.domain.settings.internal.SettingsServiceImpl

/** The code screen's countdown and request limits, through its view model against the stand-in. */
@RunWith(AppTestRunner::class)
class LoginByPhoneTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server
    private val phone = "+7 (999) 123-45-67"
    private lateinit var host: AppHost

    @Before
    fun selectFirm() {
        host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        // waitFor keeps the main looper turning, so the settings load posted there can finish.
        waitFor { (host.settings as SettingsServiceImpl).allowedPasswordRequestMethods.value.isNotEmpty() }
    }

    /**
     * Tests that read countdown or attempts pass in their own service, so they watch the same
     * instance the screen uses.
     */
    private fun codeScreen(passwords: PasswordRequestService = PasswordRequestServiceImpl(host.firms, host.account)) =
        PasswordEntryViewModel(passwords, host.account, host.settings, Settings.PasswordRequestMethod.Sms, phone)

    /** The code screen asks for the SMS as it opens; the code the stand-in sent. */
    private fun deliveredCode(): String {
        waitFor { server.smsOutbox.isNotEmpty() }
        // The code is the last space-separated word of the newest message.
        return server.smsOutbox.last().substringAfterLast(' ')
    }

    @Test
    fun anotherCodeOnlyAfterTheCountdownAndTwoSendsOfferHelp() {
        val passwords = PasswordRequestServiceImpl(host.firms, host.account)
        val screen = codeScreen(passwords)
        // Only waits for the first SMS; its code is not needed here.
        deliveredCode()
        // The stand-in sends the SMS before its reply reaches the app; the countdown starts last.
        waitFor { passwords.countdown.value > 0 }
        assertEquals(1, passwords.attempts.value)
        assertEquals(45, passwords.countdown.value)

        // next subscribes now, before the action, so an error emitted straight away is not missed.
        val refused = next(screen.actions)
        screen.onAction(PasswordEntryViewModel.Action.RequestSms)
        // The cast fails the test if any result other than Error arrives.
        val error = awaitTurningMainLooper(refused) as PasswordEntryViewModel.Result.Error
        assertEquals("Wait for delay end", error.message)
        assertEquals(1, server.smsOutbox.size)

        // idleFor moves the looper's clock 46 s, one past the 45 s countdown, running every tick
        // posted in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46))
        assertTrue(passwords.countdown.value <= 0)
        assertTrue(screen.state.value.isRequestActionsVisible)
        screen.onAction(PasswordEntryViewModel.Action.RequestSms)
        waitFor { server.smsOutbox.size >= 2 }
        waitFor { passwords.countdown.value > 0 }
        // One more second of clock runs work posted with a delay before the actions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(PasswordEntryViewModel.ActionKind.PasswordDoesNotGet in screen.state.value.requestActions)
    }
}
