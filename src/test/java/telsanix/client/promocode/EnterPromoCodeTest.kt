/*
 * Tests the drawer's promo code screen against a local stub server. openEnterPromoFromTheDrawer
 * opens the drawer if it is closed, taps the promo row and waits for the single input row.
 * applyCode then fills in that row and taps its apply button. The server's promo codes are seeded
 * before signing in, and afterwards the test reads their recorded friends to check the effect on
 * the server side. Alerts are read as Compose texts, through alertTexts.
 */
package telsanix.client.promocode

import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import stub.server.Account
import stub.server.Promo
import stub.server.StubServer
import telsanix.client.core.alert.AlertFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.composeTexts
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil
import unnamed.tapComposeText

/**
 * "Enter promo" from the drawer as a user does it, against the stand-in firm: a friend's code is
 * applied once (the firm records the friend), a second code asks first and the positive answer
 * sends it, a wrong code shows the firm's refusal in the alert.
 */
@RunWith(AppTestRunner::class)
class EnterPromoCodeTest {
    private val server = StubServer.start(port = 0)
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /** Opens the drawer's "Enter promo" row; the screen once it shows its field. */
    private fun openEnterPromoFromTheDrawer(): EnterPromoCodeFragment {
        val main = navHost.screen<MainFragment>()!!
        // The menu button is clicked only when the drawer is closed, so the helper also works when
        // the drawer was left open before.
        if (!main.rootBinding.navigationDrawer.isDrawerOpen(GravityCompat.START)) main.mainBinding.menuButton.performClick()
        runMainLooperDrawingUntil(main.requireActivity(), "the open drawer") { main.rootBinding.navigationDrawer.isDrawerOpen(GravityCompat.START) }
        main.rootBinding.menu.whoInvitedYou.performClick()
        runMainLooperUntil("the promo code field") {
            // The screen is ready once its list holds exactly one row, the one with the code field
            // and the apply button.
            navHost.screen<EnterPromoCodeFragment>()?.view?.findViewById<RecyclerView>(R.id.who_invited_you_list)?.childCount == 1
        }
        return navHost.screen<EnterPromoCodeFragment>()!!
    }

    private fun applyCode(code: String) {
        val screen = navHost.screen<EnterPromoCodeFragment>()!!.requireView()
        screen.findViewById<EditText>(R.id.who_invited_you_item_input)!!.setText(code)
        screen.findViewById<Button>(R.id.who_invited_you_item_apply)!!.performClick()
    }

    /**
     * With no alert on screen this gives an empty list, so the any() checks simply stay false
     * until the alert appears.
     */
    private fun alertTexts() = navHost.screen<AlertFragment>()?.view?.composeTexts().orEmpty()

    @Test
    fun aFriendsCodeIsAppliedOnceAndTheNextAsksFirstThenShowsTheFirmsRefusal() {
        // The code is seeded on another account before signing in, so the signed-in phone becomes
        // its friend when the code is applied.
        server.promo.codes.add(Promo.Code(Account(101, "+70000000000"), 1, "FRIEND1"))
        navHost = signInToMainScreen(server)
        val screen = openEnterPromoFromTheDrawer()
        assertEquals("Ввести промокод", screen.requireView().findViewById<Toolbar>(R.id.who_invited_you_toolbar)!!.title)
        assertEquals("Промокод", screen.requireView().findViewById<android.widget.TextView>(R.id.who_invited_you_item_title)!!.text.toString())

        applyCode("FRIEND1")
        // A success takes the app back to the main destination and shows a toast.
        runMainLooperUntil("back on the map") { navHost.navController.currentDestination?.id == R.id.authorizedRootFragment }
        runMainLooperUntil("the success toast") { ShadowToast.getTextOfLatestToast() == "Промокод применён" }
        val friends = server.promo.codes.single { it.code == "FRIEND1" }.friends
        // Exactly one friend is recorded for the code: the signed-in phone.
        assertEquals(listOf("+79991234567"), friends.map { it.phone })

        // With a code active the app asks first; the user's "yes" sends the code, which the firm refuses.
        openEnterPromoFromTheDrawer()
        applyCode("FRIEND1")
        // Because a code is already active, the app asks before sending a second one.
        runMainLooperUntil("the question") { alertTexts().any { "уже есть активированный промокод" in it } }
        navHost.screen<AlertFragment>()!!.requireView().tapComposeText("Да")
        runMainLooperUntil("the firm's refusal") { alertTexts().any { "Промокод друга уже введён" in it } }
        // The count is still one after the refusal, so the second attempt recorded no friend.
        assertEquals(1, friends.size)
    }

    @Test
    fun aWrongCodeShowsTheFirmsRefusalInTheAlert() {
        navHost = signInToMainScreen(server)
        openEnterPromoFromTheDrawer()
        applyCode("NOSUCHCODE")
        runMainLooperUntil("the firm's refusal") { alertTexts().any { "Промокод не найден" in it } }
        // A wrong code gets no question first, so the alert has no "Да" button.
        assertFalse(alertTexts().any { it == "Да" })
        assertEquals(R.id.alertFragment, navHost.navController.currentDestination?.id)
        // The alert is stacked on the promo screen, so dismissing it returns there rather than to
        // the map.
        assertEquals(R.id.enterPromoCodeFragment, navHost.navController.previousBackStackEntry?.destination?.id)
    }
}
