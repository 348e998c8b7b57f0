package unnamed

import android.os.Looper
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import com.calrarex.webapi.api_models.PassRequestKeyMessageApiModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/**
 * The options and entrances services as the component's factories build them, over the host's
 * account: nothing is loaded until a user signs in, then both lists come from the firm server.
 */
@RunWith(AppTestRunner::class)
class OrderCatalogServicesTest {
    private val server = StubServer.start(port = 0)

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

    @Test
    fun optionsAndEntrancesLoadOnceSignedIn() {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        val account = Provider<Any> { host.account }
        val options = OptionsFactory(OptionsStoreFactory.InstanceHolder.INSTANCE, account, 1).get() as OptionsService
        val entrances = ScrollHostFactory(Provider<Any> { host.settings }, account).get() as EntrancesService
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), options.options.value)
        assertEquals(emptyList<String>(), entrances.entrancesState.value)

        val firm = TaxiFirmPrefs.loadFirm()!!
        val phone = "+79991234567"
        val hash = "${phone.md5}${firm.ip!!.md5}${firm.ip}${phone.md5}$phone".md5
        offMainThread {
            ApiClient2.apiCall<PassRequestKeyMessageApiModel>(
                "account/get/sms_password", mapOf("phone" to phone, "ip" to firm.ip, "id_firm" to firm.id, "hash" to hash)
            )
        }
        val code = server.smsOutbox.last().substringAfterLast(' ')
        offMainThread { host.account.login(phone, ActivationMethod.Password, code) }
        offMainThread { while (options.options.value.isEmpty() || entrances.entrancesState.value.isEmpty()) Thread.sleep(10) }

        assertEquals(listOf(1, 2, 3), options.options.value.map { it.id })
        // The entrance without a name is left out.
        assertEquals(listOf("Подъезд 1", "Подъезд 2"), entrances.entrancesState.value)
    }
}
