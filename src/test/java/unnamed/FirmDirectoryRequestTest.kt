package unnamed

import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import com.calrarex.webapi.main.exceptions.RequestException
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The firm list as the service chooser asks for it: ServiceChooseClient -> ApiClient ->
 * HttpClients, against a small directory server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class FirmDirectoryRequestTest {
    private val firm = """{"firm_id":7,"ws_port":"8090","service_id":3,"order_count":12,"country":"Taxi Isq",""" +
        """"city":"Bishkek","service":"Isq","ip":"127.0.0.1","port":"8096","tariff":"KG","map_mobile":"osm",""" +
        """"pol_service":null,"ssl_ip":null,"ssl_port":null,"delivery_url":null}"""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/client_mobile/v1/ru/services/get/available") { exchange ->
            val body = Json.parseToJsonElement(exchange.requestBody.reader().readText()).jsonObject
            val (status, reply) = when (body["firm_group"]?.jsonPrimitive?.content) {
                "isq" -> 200 to """{"status":"success","id":0,"data":[$firm],"message":null}"""
                else -> 400 to """{"status":"error","id":-2,"message":"Unknown firm group"}"""
            }
            val bytes = reply.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @Before
    fun pointDirectoryAtServer() {
        CoreAndroidExtensionsInitializer().create(RuntimeEnvironment.getApplication())
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.address.port}/api/client_mobile/v1/ru/"
    }

    @After
    fun stopServer() {
        LocaleConfig.session = null
        server.stop(0)
    }

    @Test
    fun firmListOfTheAppsGroupIsParsed() = runBlocking {
        LocaleConfig.session = AppModuleInfo("telsanix.taxi.isq", 58)

        val firms = ServiceChooseClient.fetchTelsaNixFirms()

        assertEquals(1, firms.size)
        assertEquals(7, firms[0].firmId)
        assertEquals("Bishkek", firms[0].city)
        assertEquals("8096", firms[0].port)
    }

    @Test
    fun errorReplyReachesCallerAsRequestException() = runBlocking {
        LocaleConfig.session = null

        try {
            ServiceChooseClient.fetchTelsaNixFirms()
            fail("expected RequestException")
        } catch (e: RequestException) {
            assertEquals(400, e.code)
            assertEquals(-2, e.subCode)
            assertEquals("id: -2. Unknown firm group", e.message)
        }
    }
}
