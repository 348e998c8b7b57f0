package unnamed

/**
 * The firm's terms-of-use request. Its path is not in the sources (api.md 3.7), so it fails until
 * the terms job brings it; ServerConfig.getTermsOfUse turns that into a failed Result.
 */
class TermsOfUseApi {
    suspend fun getTermsOfUse(firmId: Int): String =
        throw IllegalStateException("No terms-of-use request for firm $firmId in this build")

    companion object {
        val instance = TermsOfUseApi()
    }
}
