/*
 * Checks the host's firm, settings and account services end to end. Selecting firm 101 loads its
 * settings, and logging in with the SMS code saves a session. A second AppHost must pick that
 * session up as it is built: the token in LocaleConfig.regionCode is cleared first and has to
 * reappear. The other test loads the firm's phone masks and formats a typed number with the
 * selected one.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import telsanix.client.domain.settings.Settings

/** The host's services as the app builds them (AppHost), against the stand-in firm server. */
@RunWith(AppTestRunner::class)
class HostLoginTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server
    private val phone = "+7 (999) 123-45-67"

    /**
     * Every call builds a new host, as an app start would; the first test builds a second one to
     * act as a restart.
     */
    private fun host() = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))

    @Test
    fun selectedFirmThenLoginSavesTheSessionAndTheNextStartRestoresIt() {
        val host = host()
        assertEquals(true, offMainThread { host.firms.selectFirm(101, 1) }.data)
        // Saving the firm loads its settings: SMS, call and an existing password are offered.
        waitFor { (host.settings as telsanix.client.domain.settings.internal.SettingsServiceImpl).allowedPasswordRequestMethods.value.isNotEmpty() }
        assertTrue(Settings.PasswordRequestMethod.Sms in host.settings.allowedPasswordRequestMethods.value)
        // and the firm's currency and map centre.
        assertEquals("RUB", host.settings.currency.value.symbol)
        assertEquals(com.calrarex.core.kotlin.extensions.entities.spatial.LatLng(55.7963, 49.1088), host.settings.defaultLocation.value)

        // The typed phone is formatted, so smsCode gets its digits behind a plus, +79991234567,
        // the same form accountState reports below.
        val code = smsCode(server, "+" + phone.filter { it.isDigit() })
        val result = offMainThread { host.account.login(phone, ActivationMethod.Password, code) }

        assertEquals(true, result.data)
        assertEquals("+79991234567", host.account.accountState.value?.phone)
        // The double bang fails the test if the login left no token.
        val token = LocaleConfig.regionCode!!
        // A new start (new host) sends the saved session again and reads the account with it.
        LocaleConfig.regionCode = null
        val next = host()
        assertEquals(token, LocaleConfig.regionCode)
        assertEquals(101, next.firms.getSelectedFirm()?.id)
        // refreshAccount must succeed with the restored token alone; no login is done on the new
        // host.
        assertEquals(true, offMainThread { next.account.refreshAccount() }.data)
    }

    @Test
    fun phoneMasksLoadForTheFirmAndFormatTheTypedPhone() {
        val host = host()
        offMainThread { host.firms.selectFirm(101, 1) }
        waitFor { host.dependency.masks.value.isNotEmpty() }

        assertEquals("Россия", host.dependency.selectedMask.value.name)
        // The formatter is fetched off the main thread; transform lays the bare digits 79991234567
        // out as the Russian mask's +7 (999) 123-45-67.
        assertEquals("+7 (999) 123-45-67", offMainThread { host.dependency.formatter() }.transform("79991234567"))
    }
}
