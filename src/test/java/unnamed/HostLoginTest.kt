package unnamed

import android.os.Looper
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import com.calrarex.webapi.api_models.PassRequestKeyMessageApiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import telsanix.client.domain.settings.Settings

/** The host's services as the app builds them (AppHost), against the stand-in firm server. */
@RunWith(RobolectricTestRunner::class)
class HostLoginTest {
    private val server = StubServer.start(port = 0)
    private val phone = "+7 (999) 123-45-67"

    @Before
    fun pointAtServer() {
        CoreAndroidExtensionsInitializer().create(RuntimeEnvironment.getApplication())
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        LocaleConfig.session = AppModuleInfo("telsanix.taxi.isq", 58)
        LocaleConfig.primaryLanguage = "ru"
    }

    @After
    fun stopServer() {
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        LocaleConfig.regionCode = null
        EndpointProvider.setCustomEndpoint("", -1, "", -1)
        server.stop()
    }

    /** Runs block off the main thread while the main looper (the services' scope) keeps turning. */
    private fun <T> run(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { result.await() }
    }

    private fun host() = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))

    private fun requestSmsCode(): String {
        val firm = TaxiFirmPrefs.loadFirm()!!
        val signed = "+" + phone.filter { it.isDigit() }
        val hash = "${signed.md5}${firm.ip!!.md5}${firm.ip}${signed.md5}$signed".md5
        run {
            ApiClient2.apiCall<PassRequestKeyMessageApiModel>(
                "account/get/sms_password", mapOf("phone" to signed, "ip" to firm.ip, "id_firm" to firm.id, "hash" to hash)
            )
        }
        return server.smsOutbox.last().substringAfterLast(' ')
    }

    @Test
    fun selectedFirmThenLoginSavesTheSessionAndTheNextStartRestoresIt() {
        val host = host()
        assertEquals(true, run { host.firms.selectFirm(101, 1) }.data)
        // Saving the firm loads its settings: SMS, call and an existing password are offered.
        run { while ((host.settings as telsanix.client.domain.settings.internal.SettingsServiceImpl).allowedPasswordRequestMethods.value.isEmpty()) Thread.sleep(10) }
        assertTrue(Settings.PasswordRequestMethod.Sms in host.settings.allowedPasswordRequestMethods.value)
        // and the firm's currency and map centre.
        assertEquals("RUB", host.settings.currency.value.symbol)
        assertEquals(com.calrarex.core.kotlin.extensions.entities.spatial.LatLng(55.7963, 49.1088), host.settings.defaultLocation.value)

        val code = requestSmsCode()
        val result = run { host.account.login(phone, ActivationMethod.Password, code) }

        assertEquals(true, result.data)
        assertEquals("+79991234567", host.account.accountState.value?.phone)
        val token = LocaleConfig.regionCode!!
        // A new start (new host) sends the saved session again and reads the account with it.
        LocaleConfig.regionCode = null
        val next = host()
        assertEquals(token, LocaleConfig.regionCode)
        assertEquals(101, next.firms.getSelectedFirm()?.id)
        assertEquals(true, run { next.account.refreshAccount() }.data)
    }

    @Test
    fun wrongCodeFailsAndLeavesNobodySignedIn() {
        val host = host()
        run { host.firms.selectFirm(101, 1) }
        requestSmsCode()

        val result = run { host.account.login(phone, ActivationMethod.Password, "0000000") }

        assertFalse(result.isSuccess)
        assertNull(LocaleConfig.regionCode)
        assertNull(host.account.accountState.value)
    }

    @Test
    fun phoneMasksLoadForTheFirmAndFormatTheTypedPhone() {
        val host = host()
        run { host.firms.selectFirm(101, 1) }
        run { while (host.dependency.masks.value.isEmpty()) Thread.sleep(10) }

        assertEquals("Россия", host.dependency.selectedMask.value.name)
        assertEquals("+7 (999) 123-45-67", run { host.dependency.formatter() }.transform("79991234567"))
    }
}
