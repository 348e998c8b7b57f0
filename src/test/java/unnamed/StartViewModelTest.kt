package unnamed

import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stub.server.StubServer

/** Where the start screen goes, as its view model decides on the app's own services. */
@RunWith(AppTestRunner::class)
class StartViewModelTest {
    private val server = StubServer.start(port = 0)

    @Before
    fun pointAtServer() {
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        LocaleConfig.primaryLanguage = "ru"
    }

    @After
    fun stopServer() {
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        LocaleConfig.regionCode = null
        server.stop()
    }

    /** The next navigation result, read off the main thread while the main looper keeps turning. */
    private fun next(viewModel: StartViewModel): StartViewModel.NavigationResult =
        offMainThread { viewModel.navigationResult.first() }

    private fun startViewModel(): StartViewModel {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        return StartViewModel.Factory(host.firms, host.account).create(StartViewModel::class.java)
    }

    @Test
    fun withoutAnAccountTheStartGoesToTheAuthorizationGraph() {
        assertEquals(StartViewModel.NavigationResult.Authorization, next(startViewModel()))
    }

    @Test
    fun anUnreachableFirmDirectoryShowsTheErrorPanelWithTheDispatcherCall() {
        EndpointProvider.directoryUrl = "http://127.0.0.1:1/api/client_mobile/v1/ru/"
        val viewModel = startViewModel()

        assertTrue(next(viewModel) is StartViewModel.NavigationResult.Error)
        assertTrue(viewModel.repeatVisibilityStateFlow.value)
    }
}
