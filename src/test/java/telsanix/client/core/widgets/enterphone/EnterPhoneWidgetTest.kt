/*
 * Drives the phone entry widget with a ten-digit mask and records what it reports through its
 * delegate. Binding the country reports false, and nine typed digits still report false. The tenth
 * digit fills the mask and reports true, and clearing the field reports false again. The flag
 * arrives through the listener's setLoading, whose argument the test keeps as nextEnabled.
 */
package telsanix.client.core.widgets.enterphone

import unnamed.AppTestRunner
import android.view.ContextThemeWrapper
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import telsanix.taxi.isq.R
import unnamed.Country
import unnamed.MaskChar
import unnamed.OrderStateListener
import unnamed.PhoneMask

/** The phone widget tells its delegate whether next may go on: only a phone that fills the mask. */
@RunWith(AppTestRunner::class)
class EnterPhoneWidgetTest {
    @Test
    fun fullPhoneEnablesNextAndEmptyPhoneDoesNot() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val widget = TelsaNixEnterPhoneWidget(context, Robolectric.buildAttributeSet().build())
        // Stays null until the widget first calls its delegate, so the !! reads below also fail if
        // no call came.
        var nextEnabled: Boolean? = null
        widget.delegate = object : OrderStateListener {
            override fun setLoading(loading: Boolean) { nextEnabled = loading }
            override fun onOrderUpdated(mask: Country) {}
        }
        // As PhoneNumberServiceImpl builds the masks from services/get/phone_mask.
        val russia = PhoneMask(null, "Россия", "+7 (ddd) ddd-dd-dd".map { MaskChar(it, if (it == 'd') 1 else 2) })
        // The pattern has ten 'd' chars (3+3+2+2), marked 1, while every other char is marked 2,
        // so exactly ten typed digits fill it.
        widget.bindCountry(russia)
        // Binding alone already reports to the delegate, before anything is typed.
        assertEquals(false, nextEnabled)

        val field = widget.findViewById<EditText>(R.id.uepw_phone_number_text_field)!!
        "999123456".forEach { field.text.append(it) }
        // Literal chars are filled in only up to the last typed digit, so nine digits give the
        // number without its final slot and without any trailing placeholders.
        assertEquals("+7 (999) 123-45-6", widget.getPhoneNumber())
        assertFalse(nextEnabled!!)
        field.text.append('7')
        assertEquals("+7 (999) 123-45-67", widget.getPhoneNumber())
        assertTrue(nextEnabled!!)

        field.text.clear()
        assertFalse(nextEnabled!!)
    }
}
