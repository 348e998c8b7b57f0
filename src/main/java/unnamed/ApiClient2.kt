/*
 * Builds mobile API URLs from LocaleConfig values, creates Ktor clients through
 * HttpClients.create, and turns failed responses into RequestException. LocaleConfig must be
 * filled before buildUrl or createRequest runs, because both read it on each call. Error handling
 * decodes the body with the shared json instance, so a body that cannot be decoded still ends in a
 * RequestException.
 */
package unnamed

import com.calrarex.webapi.internal.TelsaNixJsonError
import com.calrarex.webapi.main.exceptions.IncorrectAddressException
import com.calrarex.webapi.main.exceptions.RequestException
import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json

object ApiClient2 {

  /**
   * Unknown keys in server JSON are skipped instead of failing the decode, and properties still at
   * their default value are left out when encoding.
   */
  val json: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = false
  }

  fun buildUrl(urlPart: String): String = StringBuilder().apply {
    val isIllegalHttp = LocaleConfig.scriptCode.isNullOrEmpty() || LocaleConfig.versionCode == null || LocaleConfig.versionCode == 0
    val isIllegalHttps = LocaleConfig.token.isNullOrEmpty() || LocaleConfig.userId == null || LocaleConfig.userId == 0
    // Throws only when neither the http pair (scriptCode, versionCode) nor the https pair (token,
    // userId) is usable; when both are usable, http wins.
    if (isIllegalHttp && isIllegalHttps) {
      throw IncorrectAddressException(LocaleConfig.versionCode, LocaleConfig.scriptCode)
    }
    val baseUrl = if (!isIllegalHttp) {
      "http://${LocaleConfig.scriptCode}:${LocaleConfig.versionCode}"
    }
    else if (!isIllegalHttps) {
      "https://${LocaleConfig.token}:${LocaleConfig.userId}"
    }
    else {
      error("Unreachable")
    }
    append(baseUrl)
    append("/api/client_mobile/v1/")

    // A secondary language wins over the primary one, and an unsupported value falls back to "ru".
    // For example, primary "en-US" with "en" supported gives "en", so urlPart "x" ends as
    // ".../v1/en/x".
    val langValue =
      if (LocaleConfig.secondaryLanguage != null) {
        if (LocaleConfig.secondaryLanguage in LocaleConfig.supportedLanguages) {
          LocaleConfig.secondaryLanguage
        }
        else {
          "ru"
        }
      }
      else if (LocaleConfig.primaryLanguage != null) {
        val tokens = LocaleConfig.primaryLanguage!!.split("-")
        if (tokens[0] in LocaleConfig.supportedLanguages) {
          // "uz-...-cyrillic" maps to "uzcyr". A "uz" tag with fewer than three dash-separated
          // parts maps to "uz".
          if (tokens[0] == "uz" && tokens.getOrNull(2) == "cyrillic") "uzcyr" else tokens[0]
        }
        else {
          "ru"
        }
      }
      else {
        error("Neither languageCode nor languageNotation initialized")
      }
    append(langValue).append('/')

    append(urlPart)
  }.toString()

  fun createRequest(timeoutSeconds: Int): HttpClient {
    return HttpClients.create(
      ClientConfig(
        timeoutSeconds.toLong(),
        LocaleConfig.regionCode?.let { region -> mapOf("auth" to region) } ?: emptyMap(),
        LocaleConfig.session?.kind == AppModuleInfo.Kind.REGIONAL
      )
    )
  }

  fun createDefaultRequest(): HttpClient {
    return createRequest(15)
  }

  fun createEmptyRequest(): HttpClient {
    return HttpClients.create(ClientConfig())
  }

  suspend fun HttpResponse.throwIfError(): HttpResponse {
    // Status codes below 400 return the same response for chaining. Otherwise a null parsed body
    // gives the message "id: null. null" and code 0.
    return if (status.value < 400) this
    else {
      val error = parseErrorBody()
      throw RequestException(
        "id: ${error?.id}. ${error?.message}",
        status.value,
        error?.id ?: 0
      )
    }
  }

  suspend fun HttpResponse.parseErrorBody(): TelsaNixJsonError? {
    try {
      val content = bodyAsText()

      return json.decodeFromString<TelsaNixJsonError>(content)
    }
    catch (e: Exception) {
      ErrorReporter.Default.reporter.report(e)
      e.printStackTrace()
    }

    return null
  }
}
