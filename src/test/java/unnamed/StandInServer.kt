/*
 * A JUnit rule around one StubServer, which starts as soon as the rule is constructed.
 */
package unnamed

import org.junit.rules.ExternalResource
import stub.server.StubServer

/**
 * The stand-in firm server for one test: the app's firm directory and client proxy point at it
 * (Russian as the language) before the test; after it the session, language and endpoint go back
 * and it stops.
 */
class StandInServer : ExternalResource() {
    /**
     * Port 0 lets any free port be taken; before() reads the port actually used from server.port.
     */
    val server = StubServer.start(port = 0)

    override fun before() {
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        LocaleConfig.primaryLanguage = "ru"
        EndpointProvider.clientProxyUrl = server.socket.url
    }

    override fun after() {
        // The statics are reset before the server stops, so the next test starts without this
        // test's session, language or region.
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        LocaleConfig.regionCode = null
        EndpointProvider.setCustomEndpoint("", -1, "", -1)
        server.stop()
    }
}
