/*
 * Checks that the login sheet shows texts and languages loaded from an app-config server as the
 * app starts. LazyApplication delays creating the application until
 * RuntimeEnvironment.getApplication is first called. That lets loginSheet first store the URL in
 * PointedApplication's companion, whose onCreate hands it to EndpointProvider before the normal
 * start. Each test first changes what the AppConfigServer serves, starting from the bundled
 * project texts and languages. It then reads either the login sheet's title or its language list.
 */
package telsanix.all

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import stub.appconfig.AppConfigServer
import stub.server.StubServer
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import unnamed.AppTestRunner
import unnamed.EndpointProvider
import unnamed.runMainLooperUntil

/**
 * The app's start loads its texts and languages from the app-config server: the stand-in's texts
 * and languages show on the login sheet; with the server down, the bundled ones do.
 */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(application = AppConfigTextsTest.PointedApplication::class)
class AppConfigTextsTest {
    /** The app with its appconfig_url setting pointed at [appConfigUrl] before its start loads the texts. */
    class PointedApplication : TelsaNixApplication() {
        override fun onCreate() {
            // Set before super.onCreate, where the start loads the texts, so that the load uses
            // this URL.
            EndpointProvider.appConfigUrl = appConfigUrl
            super.onCreate()
        }

        companion object {
            /**
             * Must be set before the application is created, or onCreate throws
             * UninitializedPropertyAccessException.
             */
            lateinit var appConfigUrl: String
        }
    }

    private val server = StubServer.start(port = 0)
    /**
     * A pair: first the project texts as a JSON string, second the languages as a JSON array
     * string.
     */
    private val bundled = AppConfigServer.bundled()
    /**
     * Port 0 picks a free port, and the server begins by serving the bundled pair unchanged.
     */
    private val appConfig = AppConfigServer.start(0, bundled.first, bundled.second)

    @After
    fun stopServers() {
        appConfig.stop()
        server.stop()
    }

    /** Starts the app against the app-config server at appConfigUrl, launches it, chooses the firm and waits for the login sheet. */
    private fun loginSheet(appConfigUrl: String): AuthorizationFragment {
        PointedApplication.appConfigUrl = appConfigUrl
        // With lazy loading, this call is what creates the application and runs onCreate, after
        // the URL above is set.
        RuntimeEnvironment.getApplication()
        val navHost: NavHostFragment = launchApp(server)
        // A fresh start has no firm yet, so the service choice has to be passed first.
        chooseFirmOnFreshStart(navHost)
        fun sheet() = navHost.childFragmentManager.fragments.filterIsInstance<AuthorizationFragment>().firstOrNull()
        runMainLooperUntil("the login sheet") { sheet()?.view != null }
        return sheet()!!
    }

    @Test
    fun aTextChangedAtTheServerShowsOnTheLoginSheet() {
        // A plain string replacement inside the served JSON turns the quoted welcome title into
        // "Здравствуйте!".
        appConfig.project = bundled.first.replace("\"Добро пожаловать\"", "\"Здравствуйте!\"")

        assertEquals("Здравствуйте!", loginSheet(appConfig.url).binding.title.text.toString())
    }

    @Test
    fun aLanguageTheServerAddsIsInTheLoginSheetsLanguageList() {
        val ukrainian = Json.parseToJsonElement(
            """{"id": 4, "nativeName": "Українська", "englishName": "Ukrainian", "code": "uk", "country": "UA", "alphabet": "cyrillic"}"""
        )
        // The bundled array with one element added, so the added language should come last.
        appConfig.languages = JsonArray(Json.parseToJsonElement(bundled.second).jsonArray + ukrainian).toString()

        loginSheet(appConfig.url).binding.languageChange.performClick()
        val application = shadowOf(RuntimeEnvironment.getApplication())
        runMainLooperUntil("the languages") { application.latestPopupWindow?.isShowing == true }
        val list = application.latestPopupWindow.contentView as RecyclerView
        // A fixed 1000 by 2000 pixel size makes the popup bind its rows, and each row is a
        // TextView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        val names = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Русский", "English", "Қазақша", "Українська"), names)
    }

    @Test
    fun withTheServerDownTheLoginSheetShowsTheBundledTexts() {
        // Started only to get a URL on a free port and stopped at once, so nothing answers there
        // and the bundled title must show.
        val down = AppConfigServer.start(0, "{}", "[]").apply { stop() }

        assertEquals("Добро пожаловать", loginSheet(down.url).binding.title.text.toString())
    }
}
