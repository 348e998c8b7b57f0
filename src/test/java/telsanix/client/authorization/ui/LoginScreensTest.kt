package telsanix.client.authorization.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import telsanix.client.authorization.ui.enterpass.EnterPasswordFragment
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.R
import unnamed.AppComponent
import unnamed.AppTestRunner
import unnamed.EndpointProvider
import unnamed.CoroutineScopes
import unnamed.LocaleConfig
import unnamed.TaxiFirmPrefs
import unnamed.offMainThread

/** The login screens as the start screen opens them: phone, SMS chosen, the code typed in. */
@RunWith(AppTestRunner::class)
class LoginScreensTest {
    private val server = StubServer.start(port = 0)
    private lateinit var host: unnamed.AppServices
    private lateinit var navHost: NavHostFragment

    @Before
    fun openLoginSheet() {
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        // The container as TelsaNixApplication built it.
        host = (CoroutineScopes.applicationComponent as AppComponent).host
        offMainThread { host.firms.selectFirm(101, 1) }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        navHost = NavHostFragment.create(R.xml.authorization_nav_graph)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, navHost).commitNow()
    }

    @After
    fun stopServer() {
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        LocaleConfig.regionCode = null
        server.stop()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private inline fun <reified T> screen(): T? = navHost.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /** Types the phone into the sheet's widget, goes on and picks SMS; the code screen asks for the SMS. */
    private fun codeScreen(): EnterPasswordFragment {
        val sheet = screen<AuthorizationFragment>()!!
        val phoneField = sheet.binding.phoneWidget.findViewById<EditText>(R.id.uepw_phone_number_text_field)!!
        waitFor("the firm's phone mask") { phoneField.isEnabled }
        "9991234567".forEach { phoneField.text.append(it) }
        waitFor("next to go on") { sheet.binding.nextArrow.isEnabled }
        sheet.binding.nextArrow.performClick()

        waitFor("the password methods") { screen<PasswordMethodDialog>()?.view != null }
        val methods = screen<PasswordMethodDialog>()!!.requireView().findViewById<RecyclerView>(R.id.password_method_choice_list)!!
        methods.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        methods.layout(0, 0, 1000, 2000)
        methods.getChildAt(host.settings.allowedPasswordRequestMethods.value.indexOf(Settings.PasswordRequestMethod.Sms)).performClick()

        waitFor("the code screen") { screen<EnterPasswordFragment>()?.view != null }
        waitFor("the SMS") { server.smsOutbox.isNotEmpty() }
        return screen<EnterPasswordFragment>()!!
    }

    private fun submit(screen: EnterPasswordFragment, code: String) {
        screen.requireView().findViewById<EditText>(R.id.password_input)!!.setText(code)
        screen.requireView().findViewById<View>(R.id.submit)!!.performClick()
    }

    @Test
    fun phoneThenSmsThenTheDeliveredCodeSignsIn() {
        var result: String? = null
        navHost.childFragmentManager.setFragmentResultListener("SUCCESSFULLY_AUTHORIZED", navHost) { key, _ -> result = key }
        val codeScreen = codeScreen()
        assertTrue(server.smsOutbox.last().contains("+79991234567"))
        submit(codeScreen, server.smsOutbox.last().substringAfterLast(' '))

        waitFor("the sheet to close signed in") { result != null }
        assertTrue(!TaxiFirmPrefs.token.isNullOrEmpty())
        assertEquals("+79991234567", host.account.accountState.value?.phone)
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val codeScreen = codeScreen()
        submit(codeScreen, "0000000")

        val error = codeScreen.requireView().findViewById<android.widget.TextView>(R.id.password_error)!!
        waitFor("the error") { error.text.isNotEmpty() }
        assertTrue(error.text.toString(), error.text.endsWith("Wrong code"))
        assertTrue(TaxiFirmPrefs.token.isNullOrEmpty())
    }
}
