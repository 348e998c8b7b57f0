/*
 * Keeps the app's endpoints as process-wide mutable state: base URLs filled in at start, and the
 * chosen firm's address, which setCustomEndpoint writes straight into LocaleConfig instead of
 * keeping it here. Reading either lateinit URL before it is set throws
 * UninitializedPropertyAccessException.
 */
package unnamed

/**
 * Where the app's requests go. The firm's own address lives in LocaleConfig, whose fields
 * ApiClient2.buildUrl reads (scriptCode/versionCode hold the ip and port, token/userId the SSL ip
 * and port); the firm directory, the address parser and the client proxy have one base URL each,
 * read from the resources R.string.firm_directory_url, R.string.address_parser_url,
 * R.string.client_proxy_url and R.string.appconfig_url by CoreAndroidExtensionsInitializer.
 */
object EndpointProvider {
    /** Base URL that relative paths resolve against, e.g. the directory's services/get/available. */
    var directoryUrl: String? = null

    /** Base URL of the address parser (AddressParserRequests). */
    lateinit var addressParserUrl: String

    /** Address of the client-proxy socket (ClientProxyServer); null leaves it unconnected. */
    var clientProxyUrl: String? = null

    /** Base URL of the app-config server (ResourcesClientImpl), which the app's start loads its texts from. */
    lateinit var appConfigUrl: String

    /**
     * The branding (white-label) id of the build; empty for this app, which lists its firms for the
     * user to choose instead of picking one by the user's IP location.
     */
    var brandingId: String = ""

    /**
     * Points ApiClient2.buildUrl at the chosen firm; an empty ip or a port of 0 leaves that pair
     * unusable.
     */
    fun setCustomEndpoint(ip: String, port: Int, sslIp: String, sslPort: Int) {
        // Nothing is stored in this object, so the next ApiClient2.buildUrl reads the new firm at
        // once; a later call replaces all four fields together.
        LocaleConfig.scriptCode = ip
        LocaleConfig.versionCode = port
        LocaleConfig.token = sslIp
        LocaleConfig.userId = sslPort
    }
}
