/*
 * Builds the start view model against a firm directory that cannot be reached, then checks the
 * error result and the repeat control's state. The language is set before each test and the locale
 * statics are cleared after it. The directory URL must be set before the view model is made.
 */
package unnamed

import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The start screen's error branch (AppStartTest takes the app through its other branches). */
@RunWith(AppTestRunner::class)
class StartViewModelTest {
    @Before
    fun setLanguage() {
        LocaleConfig.primaryLanguage = "ru"
    }

    @After
    fun stopServer() {
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        LocaleConfig.regionCode = null
    }

    /** The next navigation result, read off the main thread while the main looper keeps turning. */
    private fun next(viewModel: StartViewModel): StartViewModel.NavigationResult =
        offMainThread { viewModel.navigationResult.first() }

    private fun startViewModel(): StartViewModel {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        return StartViewModel.Factory(host.firms, host.account).create(StartViewModel::class.java)
    }

    @Test
    fun anUnreachableFirmDirectoryShowsTheErrorPanelWithTheDispatcherCall() {
        // Port 1 on the loopback address, where no server is expected, so the directory request
        // fails.
        EndpointProvider.directoryUrl = "http://127.0.0.1:1/api/client_mobile/v1/ru/"
        // Made after the URL is set, because the host is created inside startViewModel().
        val viewModel = startViewModel()

        assertTrue(next(viewModel) is StartViewModel.NavigationResult.Error)
        // Besides the error result, the repeat control is shown.
        assertTrue(viewModel.repeatVisibilityStateFlow.value)
    }
}
