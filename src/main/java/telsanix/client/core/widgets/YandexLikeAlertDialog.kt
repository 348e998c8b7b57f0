/*
 * The sheet fills its title and two buttons from the arguments and sends a Result with confirmed
 * set to true or false when one of the buttons is tapped. Closing it any other way sends no
 * result, because only answer calls setFragmentResult.
 */
package telsanix.client.core.widgets

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import kotlinx.parcelize.Parcelize
import telsanix.taxi.isq.R
import unnamed.CustomActions
import unnamed.YandexLikeBottomSheetDialog

/**
 * A question in a sheet (arguments TITLE, YES_TEXT, NO_TEXT); the answer goes back as a Result
 * under YandexLikeAlertDialog::RESULT.
 */
class YandexLikeAlertDialog : YandexLikeBottomSheetDialog() {
    override val contentLayoutId = R.layout.yandex_like_alert_dialog

    /**
     * It is Parcelable so that it can travel in the fragment result's Bundle.
     */
    @Parcelize
    data class Result(val confirmed: Boolean) : Parcelable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // All three views must be in the layout, or !! throws; a missing argument leaves that
        // view's text empty.
        view.findViewById<TextView>(R.id.alert_title)!!.text = args.getString("TITLE")
        view.findViewById<TextView>(R.id.alert_yes)!!.apply {
            text = args.getString("YES_TEXT")
            setOnClickListener { answer(true) }
        }
        view.findViewById<TextView>(R.id.alert_no)!!.apply {
            text = args.getString("NO_TEXT")
            setOnClickListener { answer(false) }
        }
    }

    /** The sheet leaves the back stack first, so the answer's listener navigates from the screen under it. */
    private fun answer(confirmed: Boolean) {
        findNavController().popBackStack()
        CustomActions.setFragmentResult(this, "YandexLikeAlertDialog::RESULT", Result(confirmed))
    }
}
