/*
 * Sets each wish of a new order from the main screen's wishes menu, then checks both the menu row
 * and the order JSON the server receives. twoPoints signs in and sets a priced route, openMenu and
 * closeMenu move between the main screen and the menu, and sent reads back what went to the server
 * for the phone. Contacts come from ContactsStandIn, registered under the contacts authority;
 * pickContact sets its number and answers the app's pick intent. The first test clears the
 * server's critical options before ordering, while the critical-options test keeps them so the
 * order meets the alert.
 */
package telsanix.client.order.wishes

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import stub.server.StubServer
import telsanix.client.core.alert.AlertFragment
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.one_row_search.setSecondPointBySearch
import telsanix.client.order.wishes.comment.AddCommentForDriverDialog
import telsanix.client.order.wishes.menu.OrderWishesMenu
import telsanix.client.order.wishes.menu.OrderWishesMenuItem
import telsanix.client.order.wishes.options.OptionsFragment
import telsanix.client.order.wishes.options.critical.CriticalOptionsAlertFragment
import telsanix.client.order.wishes.order_for_friend.OrderForAnotherPersonFragment
import telsanix.client.order.wishes.pre_order.PreOrderFragment
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.composeNodes
import unnamed.composeTexts
import unnamed.labels
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil
import unnamed.tap
import unnamed.typeText

/** The new order's wishes from the main screen's wishes button, as a user sets them, and the order they go with. */
@RunWith(AppTestRunner::class)
class OrderWishesTest {
    /**
     * Port 0 gives each test its own free port; stopServer shuts the server afterwards.
     */
    private val server = StubServer.start(port = 0)
    /**
     * Set by twoPoints or directly in a test; main and the menu helpers read it.
     */
    private lateinit var navHost: NavHostFragment

    @After
    fun stopServer() = server.stop()

    /**
     * Looked up on every read, so it follows the fragment the host shows now rather than one kept
     * from setup.
     */
    private val main: MainFragment get() = navHost.screen<MainFragment>()!!

    /** Signed in with two points, the tariffs priced. */
    private fun twoPoints() {
        navHost = signInToMainScreen(server)
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        // Waits only until the view model holds some tariffs.
        runMainLooperUntil("the tariffs' prices") { main.viewModel.tariffs.value.isNotEmpty() }
    }

    /** The wishes menu, opened by the main screen's wishes button. */
    private fun openMenu(): View {
        runMainLooperUntil("the main screen") {
            // The fragment's view and the current destination are both checked, so the click is
            // not sent while another destination is current.
            navHost.screen<MainFragment>()?.view != null && navHost.navController.currentDestination?.id == R.id.authorizedRootFragment
        }
        main.baseBottomSheetBinding.orderWishes.performClick()
        runMainLooperUntil("the wishes menu") { navHost.screen<OrderWishesMenu>()?.view != null }
        return navHost.screen<OrderWishesMenu>()!!.requireView()
    }

    private fun closeMenu() {
        // Back to the main screen: the back key on the menu.
        val menu = navHost.screen<OrderWishesMenu>()!!.requireDialog().window!!.decorView
        menu.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        menu.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        runMainLooperDrawingUntil(navHost.requireActivity(), "the menu closed") {
            // Closed means the menu fragment is gone and navigation is back at the root
            // destination.
            navHost.screen<OrderWishesMenu>() == null && navHost.navController.currentDestination?.id == R.id.authorizedRootFragment
        }
    }

    /**
     * Fails here when the id has no view.
     */
    private fun View.row(id: Int): OrderWishesMenuItem = findViewById(id)!!

    /** The row's subtitle, with its clear button shown. */
    private fun View.wish(id: Int): String {
        val row = row(id)
        // A set wish shows its row's fab; the assertion fails the test while it is hidden.
        assertEquals(View.VISIBLE, row.fab!!.visibility)
        return row.subtitle!!.text.toString()
    }

    private fun order() {
        runMainLooperUntil("the order button") { main.mainBinding.createOrder.isShown }
        main.mainBinding.createOrder.performClick()
    }

    private fun sent(): List<JsonObject> = server.currentOrders.sentOf("+79991234567")

    /** The options sheet's row named name. */
    private fun RecyclerView.checkBoxOf(name: String): CheckBox {
        // Waits for a row with this name, then finds it again to return it; rows not attached to
        // the list are not children and are never found.
        runMainLooperUntil("the option $name") {
            (0 until childCount).any { getChildAt(it).findViewById<TextView>(R.id.options_name)!!.text == name }
        }
        val row = (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.options_name)!!.text == name }
        return row.findViewById(R.id.options_checked)!!
    }

    /** The contacts' app: one contact with number; its pick comes back to the screen that asked. */
    private fun pickContact(number: String) {
        // Set before the click, since ContactsStandIn answers every query with this number.
        ContactsStandIn.number = number
        val activity = navHost.requireActivity()
        navHost.screen<OrderForAnotherPersonFragment>()!!.requireView().findViewById<View>(R.id.choose_contact)!!.performClick()
        // Under Robolectric the started activity is recorded rather than run; peek leaves it
        // queued, and the next line takes it.
        runMainLooperUntil("the contacts") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, asked.intent.action)
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, asked.intent.type)
        // Answers the pick as the contacts app would, with a content URI for contact 7;
        // ContactsStandIn ignores the URI and answers with number.
        shadowOf(activity).receiveResult(
            asked.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"))
        )
    }

    private fun registerContacts() {
        // Registered under ContactsContract.AUTHORITY, so the app's queries on contact URIs reach
        // ContactsStandIn.
        Robolectric.setupContentProvider(ContactsStandIn::class.java, ContactsContract.AUTHORITY)
    }

    @Test
    fun eachWishSetInTheMenuShowsOnItsRowAndGoesWithTheOrder() {
        // With no critical option, ordering goes straight to the server and no alert opens.
        server.catalog.options.replaceAll { it.copy(isCritical = false) }
        // Registered before twoPoints, so the provider is in place when the contact is picked
        // later.
        registerContacts()
        twoPoints()

        // A comment for the driver. From now on frames come with the clock, one each 16 ms, as a
        // display gives them, so the Compose sheets lay out before they animate open.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val commentRow = openMenu().row(R.id.comment_for_driver_menu_item)
        assertEquals("Комментарий водителю", commentRow.title!!.text.toString())
        commentRow.performClick()
        // The comment sheet is ready once a node with a SetText action exists.
        runMainLooperUntil("the comment sheet") { navHost.screen<AddCommentForDriverDialog>()?.view?.composeNodes()?.any { it.config.getOrNull(SemanticsActions.SetText) != null } == true }
        val comment = navHost.screen<AddCommentForDriverDialog>()!!.requireView()
        // The "Готово" button has a height only after the sheet has laid out, so typing waits for
        // it.
        runMainLooperDrawingUntil(navHost.requireActivity(), "the comment sheet open") { comment.composeNodes().first { "Готово" in it.labels() }.boundsInRoot.height > 0f }
        comment.composeNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.typeText("Подъезд со двора")
        runMainLooperUntil("the typed comment") { comment.composeNodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Подъезд со двора" } }
        comment.composeNodes().first { "Готово" in it.labels() }.tap()
        runMainLooperDrawingUntil(navHost.requireActivity(), "the comment sheet closed") { navHost.screen<AddCommentForDriverDialog>() == null }
        // Reopening the menu shows the comment on its row.
        assertEquals("Подъезд со двора", openMenu().wish(R.id.comment_for_driver_menu_item))

        // A time: now is too early; tomorrow is fine; eight days ahead is further than the firm allows (7 days).
        navHost.screen<OrderWishesMenu>()!!.requireView().row(R.id.pre_order_menu_item).performClick()
        // The pre-order sheet is ready once "Принять" shows.
        runMainLooperUntil("the pre-order sheet") { navHost.screen<PreOrderFragment>()?.view?.composeTexts()?.contains("Принять") == true }
        val preOrder = navHost.screen<PreOrderFragment>()!!.requireView()
        // Accept is enabled when its node carries no Disabled property.
        fun acceptEnabled() = preOrder.composeNodes().first { "Принять" in it.labels() }.config.getOrNull(SemanticsProperties.Disabled) == null
        // The first shown text matching the pattern, e.g. "14:35" for the time; none matching
        // throws.
        fun shown(pattern: String) = preOrder.composeTexts().first { Regex(pattern).matches(it) }
        fun shownTime() = shown("\\d\\d:\\d\\d")
        // Taps "+" or "−" on the date or the time: the first node with the sign is taken for the
        // date and the last for the time, then the step waits until the shown value changes.
        fun step(sign: String, date: Boolean) {
            val pattern = if (date) "\\d\\d\\.\\d\\d\\.\\d{4}" else "\\d\\d:\\d\\d"
            val before = shown(pattern)
            preOrder.composeNodes().filter { sign in it.labels() }.let { if (date) it.first() else it.last() }.tap()
            runMainLooperUntil("a step") { shown(pattern) != before }
        }
        // The sheet opens at now, too early to order, so Accept starts disabled.
        assertTrue(!acceptEnabled())
        // Eight days ahead is past the seven the firm allows, so the message shows and Accept
        // stays off.
        repeat(8) { step("+", date = true) }
        assertTrue("Так далеко вперёд заказать нельзя" in preOrder.composeTexts())
        assertTrue(!acceptEnabled())
        // Seven steps back leave one day ahead, tomorrow; one step of the time follows.
        repeat(7) { step("−", date = true) }
        step("+", date = false)
        assertTrue(preOrder.composeTexts().toString(), acceptEnabled())
        val time = shownTime()
        // The shown minutes are a multiple of 5, e.g. "14:35" gives 35 % 5 = 0.
        assertEquals(0, time.substringAfter(":").toInt() % 5)
        preOrder.composeNodes().first { "Принять" in it.labels() }.tap()
        runMainLooperUntil("the pre-order sheet closed") { navHost.screen<PreOrderFragment>() == null }
        val menu = openMenu()
        val preOrderWish = menu.wish(R.id.pre_order_menu_item)
        // The menu row's subtitle ends with the chosen time.
        assertTrue("$preOrderWish, $time", preOrderWish.endsWith(time))

        // An option.
        menu.row(R.id.options_item).performClick()
        runMainLooperUntil("the options") { navHost.screen<OptionsFragment>()?.view != null }
        val options = navHost.screen<OptionsFragment>()!!.requireView()
        // Ticks "Кондиционер"; accepting closes the options sheet.
        options.findViewById<RecyclerView>(R.id.list)!!.checkBoxOf("Кондиционер").performClick()
        options.findViewById<View>(R.id.accept)!!.performClick()
        runMainLooperUntil("the options closed") { navHost.screen<OptionsFragment>() == null }

        // Another person: the number from the contacts.
        menu.row(R.id.order_for_friend_item).performClick()
        // The sheet is ready once its phone field is enabled.
        runMainLooperUntil("who will ride") { navHost.screen<OrderForAnotherPersonFragment>()?.view?.findViewById<EditText>(R.id.uepw_phone_number_text_field)?.isEnabled == true }
        pickContact("+7 999 111-22-33")
        val person = navHost.screen<OrderForAnotherPersonFragment>()!!.requireView()
        val phone = person.findViewById<EditText>(R.id.uepw_phone_number_text_field)!!
        // Only the digits are compared, since the field formats the number it shows.
        runMainLooperUntil("the contact's number") { phone.text.filter { it.isDigit() }.toString() == "79991112233" }
        person.findViewById<View>(R.id.accept)!!.performClick()
        // Accepting puts the field's text on the menu row as its subtitle.
        runMainLooperUntil("the number on its row") { navHost.screen<OrderWishesMenu>()!!.requireView().row(R.id.order_for_friend_item).subtitle!!.text == phone.text.toString() }
        runMainLooperDrawingUntil(navHost.requireActivity(), "who will ride closed") { navHost.screen<OrderForAnotherPersonFragment>() == null }
        closeMenu()

        order()
        runMainLooperUntil("the order at the firm") { sent().isNotEmpty() }
        val atFirm = sent().single()
        assertEquals("Подъезд со двора", atFirm["comment"]!!.jsonPrimitive.content)
        // The server gets the ticked option as its id, "2".
        assertEquals(listOf("2"), atFirm["options"]!!.jsonArray.map { it.jsonPrimitive.content })
        // date_pre ends with the chosen time and ":00" seconds, e.g. " 14:35:00".
        assertTrue(atFirm["date_pre"]!!.jsonPrimitive.content, atFirm["date_pre"]!!.jsonPrimitive.content.endsWith(" $time:00"))
        // phone2 holds the contact's number; only its digits are compared.
        assertEquals("79991112233", atFirm["phone2"]!!.jsonPrimitive.content.filter { it.isDigit() })
    }

    @Test
    fun aFirmWithCriticalOptionsAsksForThemAndTheOrderGoesWithTheTickedOne() {
        // The stand-in firm's pet transport is critical; none is ticked.
        twoPoints()
        // With the critical option unticked, ordering opens the alert and nothing is sent yet.
        order()
        runMainLooperUntil("the critical options' alert") { navHost.screen<CriticalOptionsAlertFragment>()?.view?.findViewById<TextView>(R.id.options_alert_title)?.text == "Не выбраны важные опции" }
        assertTrue(sent().isEmpty())

        val alert = navHost.screen<CriticalOptionsAlertFragment>()!!.requireView()
        alert.findViewById<RecyclerView>(R.id.options_alert_list)!!.checkBoxOf("Перевозка животного").performClick()
        // The tick is in the new order once its saving returns, long before a user could tap "order".
        runMainLooperUntil("the ticked option in the new order") { main.viewModel.options.value.any { it.name == "Перевозка животного" } }
        // Ordering from the alert sends the order with the option just ticked.
        alert.findViewById<View>(R.id.options_alert_create_order_button)!!.performClick()

        runMainLooperUntil("the order at the firm") { sent().isNotEmpty() }
        // The order carries the ticked option's id, "3".
        assertEquals(listOf("3"), sent().single()["options"]!!.jsonArray.map { it.jsonPrimitive.content })
        runMainLooperUntil("the alert closed") { navHost.screen<CriticalOptionsAlertFragment>() == null }
    }

    @Test
    fun aContactWhoseNumberDoesNotFitTheMaskOpensTheAlertAndLeavesTheField() {
        registerContacts()
        navHost = signInToMainScreen(server)
        openMenu().row(R.id.order_for_friend_item).performClick()
        runMainLooperUntil("who will ride") { navHost.screen<OrderForAnotherPersonFragment>()?.view?.findViewById<EditText>(R.id.uepw_phone_number_text_field)?.isEnabled == true }
        // A number starting with 8 instead of +7, which does not fit the phone mask.
        pickContact("8 999 111-22-33")

        runMainLooperUntil("the alert") { navHost.screen<AlertFragment>()?.view?.composeTexts()?.contains("Номер из контактов не подходит под маску телефона") == true }
        val phone = navHost.screen<OrderForAnotherPersonFragment>()!!.requireView().findViewById<EditText>(R.id.uepw_phone_number_text_field)!!
        // The field stays empty after the alert.
        assertEquals("", phone.text.toString())
    }
}

/** The device's contacts as the contacts provider answers for them: one contact (any id) with its phone number. */
class ContactsStandIn : ContentProvider() {
    /**
     * Returns true, so the provider counts as created.
     */
    override fun onCreate() = true

    /**
     * Every query gets one row holding number in each column it asks for, or in Phone.NUMBER alone
     * when no projection is given; uri, selection and sort order are ignored.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(projection ?: arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf<Any>(number)) }

    /**
     * The type is always null, and the writes below change nothing: insert returns null, delete
     * and update return 0.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /**
         * Shared by every instance and every test; it keeps its last value until pickContact sets
         * it again.
         */
        var number = ""
    }
}
