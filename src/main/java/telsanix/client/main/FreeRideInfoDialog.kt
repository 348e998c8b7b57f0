/*
 * Bottom sheet that shows the nullable "DESCRIPTION" argument in its description view, with a
 * button that dismisses it.
 */
package telsanix.client.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import telsanix.taxi.isq.R
import unnamed.YandexLikeBottomSheetDialog
import unnamed.argument

class FreeRideInfoDialog: YandexLikeBottomSheetDialog() {

    companion object

    private val description by argument<String?>("DESCRIPTION")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null description sets null text, which leaves the view empty, while !! throws if the
        // layout lacks R.id.description.
        view.findViewById<TextView>(R.id.description)!!.text = description
        view.findViewById<MaterialButton>(R.id.dismiss)!!.setOnClickListener { dismiss() }
    }
    override val contentLayoutId: Int
        get() = R.layout.fragment_free_ride
}
