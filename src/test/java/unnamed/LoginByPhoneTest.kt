package unnamed

import android.os.Looper
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import telsanix.client.domain.settings.Settings
import telsanix.client.domain.settings.internal.SettingsServiceImpl

/** Log in by phone through the login sheet's and the code screen's view models, against the stand-in. */
@RunWith(AppTestRunner::class)
class LoginByPhoneTest {
    private val server = StubServer.start(port = 0)
    private val phone = "+7 (999) 123-45-67"
    private lateinit var host: AppHost

    @Before
    fun selectFirm() {
        CoreAndroidExtensionsInitializer().create(RuntimeEnvironment.getApplication())
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        LocaleConfig.session = AppModuleInfo("telsanix.taxi.isq", 58)
        LocaleConfig.primaryLanguage = "ru"
        host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        run { host.firms.selectFirm(101, 1) }
        run { while ((host.settings as SettingsServiceImpl).allowedPasswordRequestMethods.value.isEmpty()) Thread.sleep(10) }
    }

    @After
    fun stopServer() {
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        LocaleConfig.regionCode = null
        EndpointProvider.setCustomEndpoint("", -1, "", -1)
        server.stop()
    }

    /** Runs block off the main thread while the main looper (the view models' scope) keeps turning. */
    private fun <T> run(block: suspend () -> T): T = await(CoroutineScope(Dispatchers.IO).async { block() })

    private fun <T> await(result: Deferred<T>): T {
        val until = System.currentTimeMillis() + 30_000
        while (!result.isCompleted) {
            check(System.currentTimeMillis() < until) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { result.await() }
    }

    /** The next value of flow, subscribed to now. */
    private fun <T> next(flow: Flow<T>): Deferred<T> = CoroutineScope(Dispatchers.Unconfined).async { flow.first() }

    private fun codeScreen(passwords: PasswordRequestService = PasswordRequestServiceImpl(host.firms, host.account)) =
        PasswordEntryViewModel(passwords, host.account, host.settings, Settings.PasswordRequestMethod.Sms, phone)

    /** The code screen asks for the SMS as it opens; the code the stand-in sent. */
    private fun deliveredCode(): String {
        run { while (server.smsOutbox.isEmpty()) Thread.sleep(10) }
        return server.smsOutbox.last().substringAfterLast(' ')
    }

    @Test
    fun phoneThenSmsThenTheDeliveredCodeSignsIn() {
        val sheet = AuthorizationViewModel(host.settings, host.account)
        // The widget reports a whole phone: the next arrow goes on and offers the firm's methods.
        sheet.dispatch(AuthorizationViewModel.Action.SetLoading(true))
        assertTrue(sheet.isNextEnabled.value)
        val methods = next(sheet.events)
        sheet.onNextClicked(phone)
        val choice = await(methods) as AuthorizationViewModel.Event.ChoosePasswordMethod
        assertTrue(Settings.PasswordRequestMethod.Sms in choice.methods)

        val screen = codeScreen()
        val code = deliveredCode()
        // SMS was chosen, so the code came by SMS, not by a call.
        assertFalse(server.smsOutbox.last().startsWith("Call from"))
        val result = next(screen.actions)
        screen.onAction(PasswordEntryViewModel.Action.SubmitPass(code))

        assertEquals(PasswordEntryViewModel.Result.Dismissed, await(result))
        assertNotNull(TaxiFirmPrefs.token)
        assertEquals(TaxiFirmPrefs.token, LocaleConfig.regionCode)
        assertEquals("+79991234567", host.account.accountState.value?.phone)
        // Signed in: the sheet closes (SUCCESSFULLY_AUTHORIZED).
        assertEquals(AuthorizationViewModel.Event.Closing, await(next(sheet.events)))
    }

    @Test
    fun wrongCodeIsRetriedWithTheServersMessage() {
        val screen = codeScreen()
        deliveredCode()
        val result = next(screen.actions)
        screen.onAction(PasswordEntryViewModel.Action.SubmitPass("0000000"))

        val retry = await(result) as PasswordEntryViewModel.Result.Retry
        assertTrue(retry.message!!, retry.message!!.endsWith("Wrong code"))
        assertEquals("0000000", (retry.action as PasswordEntryViewModel.Action.SubmitPass).pass)
        assertNull(TaxiFirmPrefs.token?.takeIf { it.isNotEmpty() })
        assertNull(host.account.accountState.value)
        assertFalse(screen.inProgress.value)
    }

    @Test
    fun anotherCodeOnlyAfterTheCountdownAndTwoSendsOfferHelp() {
        val passwords = PasswordRequestServiceImpl(host.firms, host.account)
        val screen = codeScreen(passwords)
        deliveredCode()
        // The stand-in sends the SMS before its reply reaches the app.
        run { while (passwords.attempts.value == 0) Thread.sleep(10) }
        assertEquals(1, passwords.attempts.value)
        assertEquals(45, passwords.countdown.value)

        val refused = next(screen.actions)
        screen.onAction(PasswordEntryViewModel.Action.RequestSms)
        val error = await(refused) as PasswordEntryViewModel.Result.Error
        assertEquals("Wait for delay end", error.message)
        assertEquals(1, server.smsOutbox.size)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46))
        assertTrue(passwords.countdown.value <= 0)
        assertTrue(screen.state.value.isRequestActionsVisible)
        screen.onAction(PasswordEntryViewModel.Action.RequestSms)
        run { while (server.smsOutbox.size < 2) Thread.sleep(10) }
        run { while (passwords.attempts.value < 2) Thread.sleep(10) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(PasswordEntryViewModel.ActionKind.PasswordDoesNotGet in screen.state.value.requestActions)
    }
}
