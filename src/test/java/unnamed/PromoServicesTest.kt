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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.Account
import stub.server.Promo
import stub.server.StubServer

/** The promo services as the component's factories build them, against the firm server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PromoServicesTest {
    private val server = StubServer.start(port = 0)
    private lateinit var host: AppHost

    @Before
    fun pointAtServer() {
        CoreAndroidExtensionsInitializer().create(RuntimeEnvironment.getApplication())
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        LocaleConfig.session = AppModuleInfo("telsanix.taxi.isq", 58)
        LocaleConfig.primaryLanguage = "ru"
        host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        run { host.firms.selectFirm(101, 1) }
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

    private fun signIn(phone: String) {
        val firm = TaxiFirmPrefs.loadFirm()!!
        val hash = "${phone.md5}${firm.ip!!.md5}${firm.ip}${phone.md5}$phone".md5
        run {
            ApiClient2.apiCall<PassRequestKeyMessageApiModel>(
                "account/get/sms_password", mapOf("phone" to phone, "ip" to firm.ip, "id_firm" to firm.id, "hash" to hash)
            )
        }
        val code = server.smsOutbox.last().substringAfterLast(' ')
        run { host.account.login(phone, ActivationMethod.Password, code) }
    }

    @Test
    fun renamingChecksLengthThenCharactersThenSameCodeAndKeepsTheCodeWhenRefused() {
        signIn("+79991234567")
        val promo = AccountBoundFactory(Provider<Any> { host.account }, 1).get() as PromoActionsService
        run { promo.onConnectionChanged(true) }
        run { while (promo.promoActions.value.isEmpty()) Thread.sleep(10) }
        val action = promo.promoActions.value.first()
        assertEquals("Приведи друга", action.name)
        // Renaming needs the code fetched first.
        assertEquals(DomainError.UnknownError, run { promo.changePromoCodeFor(action, "NEW_CODE") }.error)

        val code = run { promo.fetchPromoCodeFor(action) }.data!!
        assertEquals(PromoActionsService.ChangeCodeError.InvalidLength, run { promo.changePromoCodeFor(action, "ab") }.error)
        assertEquals(PromoActionsService.ChangeCodeError.InvalidCharacters, run { promo.changePromoCodeFor(action, "abc") }.error)
        assertEquals(PromoActionsService.ChangeCodeError.SameCode, run { promo.changePromoCodeFor(action, code) }.error)

        // A name another client holds is refused and the old code stays in use.
        server.promo.codes.add(Promo.Code(Account(101, "+70000000000"), 1, "TAKEN"))
        assertEquals(PromoActionsService.ChangeCodeError.Failed(""), run { promo.changePromoCodeFor(action, "TAKEN") }.error)
        assertEquals("MY.CODE_1", run { promo.changePromoCodeFor(action, "MY.CODE_1") }.data)
        assertEquals("MY.CODE_1", run { promo.fetchPromoCodeFor(action) }.data)
        assertEquals(emptyList<PromoActionFriend>(), run { promo.fetchFriendsListInvitedWith(action) }.data)
    }

    @Test
    fun friendsCodeIsAcceptedOnceAndListedForItsOwner() {
        signIn("+79991234567")
        val owner = AccountBoundFactory(Provider<Any> { host.account }, 1).get() as PromoActionsService
        run { owner.onConnectionChanged(true) }
        run { while (owner.promoActions.value.isEmpty()) Thread.sleep(10) }
        val action = owner.promoActions.value.first()
        val code = run { owner.fetchPromoCodeFor(action) }.data!!

        signIn("+79997654321")
        val codes = AccountModuleFactory(Provider<Any> { host.account }, 4).get() as PromoRepository
        assertEquals(true, run { codes.setFriendsPromoCode(code) }.data)
        assertEquals(PromoRepository.Error.RequestFailed, run { codes.setFriendsPromoCode(code) }.error)
        assertEquals(true, run { codes.setDriverCallSign("205") }.data)
        assertEquals(true, run { codes.setNewSystemPromoCode("WELCOME2024") }.data)
        assertEquals(PromoActionsService.Error.Message("Промокод уже активирован"), run { codes.setNewSystemPromoCode("WELCOME2024") }.error)

        signIn("+79991234567")
        assertEquals(listOf("+79997654321"), run { owner.fetchFriendsListInvitedWith(action) }.data!!.map { it.phone })
    }
}
