/*
 * Drives the support flow against a local StubServer: sign in, open the side menu's support entry,
 * pick the developers row, choose a help topic and send the prefilled request form. Every screen
 * is looked up through one NavHostFragment that is set at sign-in, so openFromSupportMenu must run
 * before rowTitles or topicsList. The final checks read the mail intent the form started, which
 * can only resolve after installEmailApp has registered an activity for mailto.
 */
package com.calrarex.support

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.calrarex.support.contact.form.SupportContactFormFragment
import com.calrarex.support.help.HelpListFragment
import com.calrarex.support.menu.SupportMenuFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import telsanix.client.main.MainFragment
import telsanix.client.main.openDrawer
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.clickComposeNode
import unnamed.runMainLooperUntil

/** Installs an e-mail app: one that takes ACTION_SENDTO to mailto: addresses. */
fun installEmailApp() {
    // Robolectric's package manager resolves an intent only to activities registered with it, so
    // this adds one that matches ACTION_SENDTO with a bare mailto URI.
    shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" } }
    )
}

/** Support as a signed-in user reaches it from the side menu: the menu, the firm's help topics, the request form. */
@RunWith(AppTestRunner::class)
class SupportTest {
    /**
     * Port 0 lets the system choose a free port. JUnit builds a new instance for each test method,
     * so each test has its own server, and it is stopped after that test.
     */
    private val server = StubServer.start(port = 0)
    /**
     * Assigned by openFromSupportMenu; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /** Lays the list out on a 1000 x 2000 area, so its rows exist; the rows' titles. */
    private fun rowTitles(list: RecyclerView): List<String> {
        // EXACTLY specs give the list a fixed 1000 by 2000 pixel size whatever its parent is.
        // Layout then binds only the rows that fit, so rows below that height are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        // Every row must hold an order_problem_text TextView, or the non-null assertion throws.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.order_problem_text)!!.text.toString() }
    }

    private fun topicsList(): RecyclerView = navHost.screen<HelpListFragment>()!!.requireView().findViewById<RecyclerView>(R.id.list)!!

    /** Signs in, opens the side menu's "Support" and, in the support menu, the row labelled row. */
    private fun openFromSupportMenu(row: String) {
        navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        main.openDrawer()
        main.rootBinding.menu.help.performClick()
        // The click only starts navigation, so queued main-thread work runs until the support menu
        // has a view.
        runMainLooperUntil("the support menu") { navHost.screen<SupportMenuFragment>()?.view != null }
        // clickComposeNode throws while the Compose row is not yet composed, and runCatching turns
        // that into another loop turn. The loop stops on the first success, so the row is clicked
        // exactly once.
        runMainLooperUntil("the support menu's rows") { runCatching { navHost.screen<SupportMenuFragment>()!!.requireView().clickComposeNode(row) }.isSuccess }
    }

    @Test
    fun aDevelopersTopicOpensTheFormWhichStartsTheEmail() {
        openFromSupportMenu("Написать разработчикам")

        // The firm's topics for the developers, as the stand-in lists them.
        runMainLooperUntil("the developers' topics") { navHost.screen<HelpListFragment>()?.view != null && rowTitles(topicsList()).isNotEmpty() }
        // Order matters here, because the first row is the one opened next.
        assertEquals(listOf("Приложение не работает", "Не приходит пароль"), rowTitles(topicsList()))
        topicsList().getChildAt(0).performClick()

        // The form is titled by the topic and starts with its description; the user adds to it and sends.
        runMainLooperUntil("the request form") { navHost.screen<SupportContactFormFragment>()?.view != null }
        val form = navHost.screen<SupportContactFormFragment>()!!.requireView()
        val text = form.findViewById<EditText>(R.id.descript_of_problem)!!
        // Choosing a topic prefills the field with that topic's description.
        assertEquals("Опишите, что происходит в приложении:", text.text.toString())
        // append adds to the prefilled text, so the body checked below starts with the description
        // followed by this phrase.
        text.append(" карта не двигается")
        // Registered before the click, so that the form's mail intent has an activity to resolve
        // to.
        installEmailApp()
        form.findViewById<View>(R.id.send_form)!!.performClick()

        // Robolectric records started activities; this takes the earliest one not yet read, which
        // is the intent from the send button.
        val mail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data?.scheme)
        assertArrayEquals(arrayOf("support@telsanix.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.startsWith("Опишите, что происходит в приложении: карта не двигается"))
        // The API line is checked only up to its label, because its number depends on the SDK
        // level the runner emulates.
        listOf("Фирма № 101", "Версия приложения №: 1.2.35", "Пакет: telsanix.taxi.isq", "Версия Android API: ").forEach {
            assertTrue("$it in $body", body.contains(it))
        }
    }
}
