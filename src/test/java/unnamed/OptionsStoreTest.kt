/*
 * Loads the firm's order options through the store OptionsStoreFactory's instance yields, against
 * a StubServer on a free port. Before the test, the language is set to "ru" and the endpoint aimed
 * at the server. Afterwards the session, language and endpoint are reset and the server stopped.
 * The test checks the ids, the first option's name and forbidden ids, and the third option's
 * critical flag.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer

/**
 * The order options as the component's OptionsStoreFactory builds their store, read from the
 * stand-in firm server.
 */
@RunWith(AppTestRunner::class)
class OptionsStoreTest {
    private val server = StubServer.start(port = 0)

    @Before
    fun pointAtFirm() {
        LocaleConfig.primaryLanguage = "ru"
        EndpointProvider.setCustomEndpoint("127.0.0.1", server.port, "", -1)
    }

    @After
    fun stopServer() {
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        EndpointProvider.setCustomEndpoint("", -1, "", -1)
        server.stop()
    }

    @Test
    fun firmsOptionsLoadWithTheirForbiddenIds() = runBlocking {
        // The store is fetched after pointAtFirm has run, so it loads from this server.
        val repository = OptionsStoreFactory.InstanceHolder.INSTANCE.get() as OptionsRepository

        val options = repository.load()

        assertEquals(listOf(1, 2, 3), options.map { it.id })
        assertEquals("Детское кресло", options[0].name)
        // The first option forbids option 3.
        assertEquals(listOf(3), options[0].forbiddenOptionsIds)
        assertEquals(true, options[2].isCritical)
    }
}
