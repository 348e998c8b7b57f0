/*
 * Fetches the terms page address in one server call keyed by the firm's id and returns the
 * response's data. The extensions let the selected firm load its terms and read any Result's value
 * as nullable.
 */
package unnamed

/**
 * The firm's terms of use (public offer): the address of its page, which the web sheet shows. The
 * sources name no path for this request; the app asks services/get/terms_of_use with the firm's id.
 */
class TermsOfUseApi {
    suspend fun getTermsOfUse(firmId: Int): String =
        ApiClient2.apiCall<String>("services/get/terms_of_use", mapOf("id_firm" to firmId)).data

    companion object {
        /**
         * One shared instance, created when the companion is first used.
         */
        val instance = TermsOfUseApi()
    }
}

/** The terms of the firm the user chose (null before one is chosen); load gives their page's address. */
fun FirmsService.termsLoader(): ServerConfig? = getSelectedFirm()

suspend fun ServerConfig.load(): Result<String> = getTermsOfUse()

/** The value of a successful result, null on failure. */
val <T> Result<T>.data: T? get() = getOrNull()
