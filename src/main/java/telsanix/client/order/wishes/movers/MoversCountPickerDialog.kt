/*
 * A bottom sheet dialog that shows the movers picker layout and gives its plus-minus picker to an
 * AcceptClickListener on the accept button; childView is read only after the base class's
 * onViewCreated has run.
 */
package telsanix.client.order.wishes.movers

import android.os.Bundle
import android.view.View
import unnamed.AcceptClickListener
import unnamed.YandexLikeBottomSheetDialog
import telsanix.client.core.widgets.PlusMinusPicker
import telsanix.taxi.isq.R

class MoversCountPickerDialog : YandexLikeBottomSheetDialog() {
    override val contentLayoutId: Int
        get() = R.layout.movers_picker_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDismissing = true
        val picker = childView.findViewById<PlusMinusPicker>(R.id.picker)
        // The !! throws right here if the layout has no accept view.
        val accept = childView.findViewById<View>(R.id.accept)!!
        accept.setOnClickListener(AcceptClickListener(this, picker))
    }

    companion object {
        const val initialCount = 0
    }
}
