package stub.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.security.MessageDigest

class StubServerLoginTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** POSTs a form to path; returns the HTTP status and the JSON reply. */
    private fun post(path: String, form: Map<String, String>, token: String? = null): Pair<Int, JsonObject> {
        val connection = URI("http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/$path").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        token?.let { connection.setRequestProperty("auth", it) }
        connection.outputStream.use { out ->
            out.write(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return connection.responseCode to Json.parseToJsonElement(stream.reader().readText()) as JsonObject
    }

    @Test
    fun deliveredCodeGivesTokenAndWrongCodeIsRefused() {
        val phone = "+79991234567"
        val ip = "127.0.0.1"
        val hash = md5(md5(phone) + md5(ip) + ip + md5(phone) + phone)
        val (status, reply) = post("account/get/sms_password", mapOf("phone" to phone, "ip" to ip, "id_firm" to "101", "hash" to hash))
        assertEquals(200, status)
        assertEquals("success", reply["status"]!!.jsonPrimitive.content)
        val code = Regex("code is (\\d+)").find(server.smsOutbox.single { it.startsWith(phone) })!!.groupValues[1]

        val login = mapOf("phone" to phone, "id_firm" to "101", "service" to "1", "package_name" to "telsanix.taxi.isq")
        val (wrongStatus, wrong) = post("account/auth", login + ("password" to if (code == "1000") "1001" else "1000"))
        assertEquals(403, wrongStatus)
        assertEquals("error", wrong["status"]!!.jsonPrimitive.content)
        assertEquals(ERROR_WRONG_CODE, wrong["id"]!!.jsonPrimitive.int)

        val (okStatus, ok) = post("account/auth", login + ("password" to code))
        assertEquals(200, okStatus)
        val token = ok["data"]!!.jsonPrimitive.content
        assertTrue(token.isNotEmpty())
        assertEquals(200, post("account/get/user_data", emptyMap(), token).first)
        assertEquals(401, post("account/get/user_data", emptyMap()).first)
    }
}
