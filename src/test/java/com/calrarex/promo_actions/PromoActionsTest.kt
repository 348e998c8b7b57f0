/*
 * Checks the promotions list opened from the drawer and the editing of the account's promo code,
 * against promotions and codes held by the server. Each test signs in to assign navHost, then
 * calls openPromotionsFromTheDrawer, which waits until the list has one child per server
 * promotion, so reading rows by index is safe afterwards. The edit test types codes into the edit
 * sheet, reads the field's error for a refused code and the shown code once the sheet closes, and
 * checks the server's stored code after each attempt.
 */
package com.calrarex.promo_actions

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.calrarex.promo_actions.actions.PromoActionsFragment
import com.calrarex.promo_actions.edit_promocode.EditPromoCodeDialog
import com.calrarex.promo_actions.promocode.PromoCodeFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.Account
import stub.server.Promo
import stub.server.StubServer
import telsanix.client.main.MainFragment
import telsanix.client.main.openDrawer
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil

/**
 * "Promo actions" from the drawer as a user does it, against the stand-in firm: the firm's
 * promotions in a list; a promotion's promo code, edited in its sheet (typed in small letters,
 * sent in capitals), and a code another client holds refused.
 */
@RunWith(AppTestRunner::class)
class PromoActionsTest {
    /**
     * A new server per test instance, stopped in stopServer.
     */
    private val server = StubServer.start(port = 0)
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /** Opens the drawer's "Promo actions" row (shown once the firm's promotions are loaded); the list once it shows them. */
    private fun openPromotionsFromTheDrawer(): RecyclerView {
        val main = navHost.screen<MainFragment>()!!
        main.openDrawer()
        // The row isn't shown until the promotions have loaded, so the loop keeps drawing until it
        // is visible before clicking it.
        runMainLooperDrawingUntil(main.requireActivity(), "the drawer's promo actions row") { main.rootBinding.menu.promoActionsContainer.isShown }
        main.rootBinding.menu.promoActionsContainer.performClick()
        runMainLooperUntil("the promotions") {
            // childCount counts the rows attached to the RecyclerView, so the wait ends only when
            // every server promotion has a row.
            navHost.screen<PromoActionsFragment>()?.view?.findViewById<RecyclerView>(R.id.list)?.childCount == server.promo.actions.size
        }
        return navHost.screen<PromoActionsFragment>()!!.requireView().findViewById(R.id.list)!!
    }

    /**
     * Reads the text of a TextView inside the index-th attached row; throws if that row has no
     * view with the id.
     */
    private fun RecyclerView.row(index: Int, id: Int) = getChildAt(index).findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theDrawersPromoActionsListTheFirmsPromotions() {
        navHost = signInToMainScreen(server)
        val list = openPromotionsFromTheDrawer()
        assertEquals("Акции", navHost.screen<PromoActionsFragment>()!!.requireView().findViewById<Toolbar>(R.id.toolbar)!!.title)
        // Rows follow the server's order: "Приведи друга" first, "Летняя" second.
        assertEquals(listOf("Приведи друга", "Летняя"), (0..1).map { list.row(it, R.id.news_item_title) })
        assertEquals(listOf("Скидка 10% за каждого друга", "Бонусы летом"), (0..1).map { list.row(it, R.id.news_item_short_text) })
        // Month names come from the JVM's locale data, which differs between machines.
        assertTrue(list.row(0, R.id.news_item_date), Regex("С 01 \\S+, 00:00 по 31 \\S+, 23:59").matches(list.row(0, R.id.news_item_date)))
        // The second promotion's date text is empty.
        assertEquals("", list.row(1, R.id.news_item_date))
    }

    @Test
    fun anEditedCodeReachesTheFirmInCapitalsAndATakenOneIsRefused() {
        // "TAKEN" is held by another account at the same firm 101.
        server.promo.codes.add(Promo.Code(Account(101, "+70000000000"), 1, "TAKEN"))
        navHost = signInToMainScreen(server)
        // Tapping the first promotion opens its promo code screen, showing the server's code for
        // this account.
        openPromotionsFromTheDrawer().getChildAt(0).performClick()
        runMainLooperUntil("my promo code") {
            navHost.screen<PromoCodeFragment>()?.view?.findViewById<TextView>(R.id.promo_code_value)?.text?.toString() == "P234567A1"
        }

        // Looks the sheet up again on each call, types the code into the TextInputLayout's
        // EditText and presses confirm.
        fun typeAndAccept(code: String) {
            val sheet = navHost.screen<EditPromoCodeDialog>()!!.requireView()
            sheet.findViewById<TextInputLayout>(R.id.edit_input)!!.editText!!.setText(code)
            sheet.findViewById<TextView>(R.id.confirm)!!.performClick()
        }
        navHost.screen<PromoCodeFragment>()!!.requireView().findViewById<TextView>(R.id.promo_code_edit)!!.performClick()
        runMainLooperUntil("the edit sheet") { navHost.screen<EditPromoCodeDialog>()?.view != null }

        // "taken" becomes "TAKEN" in capitals, which the other account holds, so the server
        // refuses it.
        typeAndAccept("taken")
        runMainLooperUntil("the firm's refusal") {
            navHost.screen<EditPromoCodeDialog>()?.view?.findViewById<TextInputLayout>(R.id.edit_input)?.error?.toString() == "Этот промокод уже занят"
        }
        // After the refusal, the account's stored code is still the old one.
        assertEquals("P234567A1", server.promo.codes.single { it.owner.phone == "+79991234567" }.code)

        // Dots, the underscore and the digit stay as typed; only the letters become capitals.
        typeAndAccept("my.code_1")
        runMainLooperDrawingUntil(navHost.requireActivity(), "the new code on the screen") {
            // Needs the sheet closed and the capitalised code shown, so the wait can't end on the
            // old screen.
            navHost.screen<EditPromoCodeDialog>() == null &&
                navHost.screen<PromoCodeFragment>()?.view?.findViewById<TextView>(R.id.promo_code_value)?.text?.toString() == "MY.CODE_1"
        }
        assertEquals("MY.CODE_1", server.promo.codes.single { it.owner.phone == "+79991234567" }.code)
    }
}
