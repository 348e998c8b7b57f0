package unnamed

import com.calrarex.webapi.api_models.PassRequestKeyMessageApiModel
import com.calrarex.webapi.main.exceptions.RequestException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.Executors

/**
 * The app's requests against the stand-in firm server on 127.0.0.1: the firm list as the service
 * chooser asks for it (ServiceChooseClient -> ApiClient), then a request to the chosen firm.
 */
@RunWith(AppTestRunner::class)
class FirmDirectoryRequestTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun firmListOfTheAppsGroupIsParsed() = runBlocking {
        val firms = ServiceChooseClient.fetchTelsaNixFirms()

        assertEquals(listOf(101, 102), firms.map { it.firmId })
        assertEquals("Казань", firms[0].city)
        assertEquals("127.0.0.1", firms[0].ip)
        assertEquals(server.port.toString(), firms[0].port)
    }

    @Test
    fun twoLoadsOfTheFirmListOnOneThreadBothFinish() = runBlocking {
        val repository = FirmsRepositoryImpl()
        val oneThread = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }.asCoroutineDispatcher()
        // The second waits for the first's request instead of spinning on the thread it needs.
        val loads = CoroutineScope(oneThread).async { listOf(async { repository.getCached() }, async { repository.refresh() }).awaitAll() }

        val firms = withTimeout(30_000) { loads.await() }
        assertEquals(listOf(listOf(101, 102), listOf(101, 102)), firms.map { list -> list.map { it.id }.sorted() })
    }

    @Test
    fun chosenFirmsErrorReplyReachesCallerAsRequestException() = runBlocking {
        val firm = ServiceChooseClient.fetchFirmByIds(101, 1)!!
        // As FirmsServiceImpl.applyFirmEndpoint does for the chosen firm.
        EndpointProvider.setCustomEndpoint(firm.ip!!, firm.port!!.toInt(), "", -1)

        try {
            // No session token yet: the server refuses the profile.
            UserProfileClient.fetchUserProfileInfo()
            fail("expected RequestException")
        } catch (e: RequestException) {
            assertEquals(401, e.code)
            assertEquals(-7, e.subCode)
            assertEquals("id: -7. Session expired, sign in again", e.message)
        }
    }

    @Test
    fun signedInRequestCarriesTheSessionTokenAsAuthHeader() = runBlocking {
        val firm = ServiceChooseClient.fetchFirmByIds(101, 1)!!
        EndpointProvider.setCustomEndpoint(firm.ip!!, firm.port!!.toInt(), "", -1)
        // Sign in as the login screen does: a code by SMS, then account/auth for the session token.
        val phone = "+79991234567"
        val hash = "${phone.md5}${firm.ip!!.md5}${firm.ip}${phone.md5}$phone".md5
        ApiClient2.apiCall<PassRequestKeyMessageApiModel>(
            "account/get/sms_password", mapOf("phone" to phone, "ip" to firm.ip, "id_firm" to 101, "hash" to hash)
        )
        val code = server.smsOutbox.last().substringAfterLast(' ')
        LocaleConfig.regionCode = ApiClient2.apiCall<String>(
            "account/auth", mapOf("phone" to phone, "password" to code, "id_firm" to 101, "service" to 1)
        ).data

        val profile = UserProfileClient.fetchUserProfileInfo()!!

        assertEquals(false, profile.isBlocked)
    }
}
