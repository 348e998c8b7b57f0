/*
 * Sends the picker's current count back as a fragment result keyed by RESULT_KEY, then closes the
 * dialog.
 */
package unnamed

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import telsanix.client.core.widgets.PlusMinusPicker

/**
 * The movers sheet's accept: hands the picker's count to the screen below (its listener on the same
 * fragment manager, under "MoversCountPickerDialog::RESULT") and closes the sheet.
 */
class AcceptClickListener(
    private val dialog: DialogFragment,
    private val picker: PlusMinusPicker?
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The count goes into the bundle under the same key as the result itself. picker must be
        // set by the time of the tap, or the call throws.
        dialog.parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_KEY to picker!!.currentValue))
        dialog.dismiss()
    }

    companion object {
        const val RESULT_KEY = "MoversCountPickerDialog::RESULT"
    }
}
