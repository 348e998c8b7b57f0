/*
 * Bottom-sheet card describing a driver. show() wraps a Driver in ParcelableDriver under the key
 * "data", and onViewCreated unwraps it to fill the car row, the avatar and the name. Before that,
 * it styles the sheet and the close button with border drawables built in code. The "data" key in
 * show() and in the argument delegate must stay identical, or the card finds no driver.
 */
package telsanix.client.main

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import telsanix.client.core.parcelable.ParcelableDriver
import telsanix.client.core.widgets.UniversalRecyclerViewItem
import telsanix.taxi.isq.databinding.FragmentCurrentDriverBinding
import telsanix.taxi.isq.R
import unnamed.DrawableSpec.BorderSpec
import unnamed.DrawableSpec.CornerRadius
import unnamed.YandexLikeBottomSheetDialog
import unnamed.argument
import unnamed.cornerRadii
import unnamed.dp
import unnamed.l
import unnamed.outline

class CurrentDriverInfoFragment: YandexLikeBottomSheetDialog() {

    companion object {
        /** Shows the driver's card over the fragments of manager. */
        fun show(manager: androidx.fragment.app.FragmentManager, driver: telsanix.client.domain.drivers.Driver) =
            CurrentDriverInfoFragment().apply { arguments = androidx.core.os.bundleOf("data" to ParcelableDriver(driver)) }
                .show(manager, "CurrentDriverInfoFragment")
    }

    private val binding by viewBinding(FragmentCurrentDriverBinding::bind)

    private val driver by argument<ParcelableDriver>("data")


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the top-left and top-right corners get a 6dp radius, so the sheet's bottom edge
        // stays square.
        binding.root.background = BorderSpec(
            stroke = R.color.colorLightBackground.outline,
            radius = CornerRadius(topLeft = 6.dp.toFloat(), topRight = 6.dp.toFloat())
        ).createDrawable()

        binding.exit.text = "core-actions".l("close")

        binding.exit.background = BorderSpec(
            radius = 6.dp.cornerRadii,
            stroke = R.color.colorLightGrey4.outline
        ).createDrawable()

        binding.exit.setOnClickListener {
            dismiss()
        }

        val driver = driver.driver
        val car = driver.car
        // The car description goes in the subtitle slot but uses TITLE style, while the localized
        // label goes in the title slot with SUBTITLE style. For example, color "white", model
        // "Logan" and plate "A123" give "white Logan, A123".
        binding.carInfo.setSubtitle("${car.color} ${car.model}, ${car.plate}", style = UniversalRecyclerViewItem.TextStyle.TITLE)
        binding.carInfo.setTitle("current-orders".l("car"), style = UniversalRecyclerViewItem.TextStyle.SUBTITLE)
        // The switch, both dividers, the start icon and the end icon are each cleared, so the row
        // shows only its two text lines.
        binding.carInfo.setSwitch(null, false)
        binding.carInfo.setDividerVisibility(false, false)
        binding.carInfo.setIcon(null, false)
        binding.carInfo.setEndIcon(false)
        // The with block returns the request from whichever load branch ran, so apply and into act
        // on it. A null or empty photoUrl falls back to the bundled vodyatel drawable, and both
        // images are circle-cropped.
        with(Glide.with(this)) {
            if (driver.photoUrl.isNullOrEmpty()) {
                load(R.drawable.vodyatel)
            } else {
                load(driver.photoUrl)
            }
        }.apply(RequestOptions.circleCropTransform()).into(binding.driverAvatar)

        binding.driverName.text = driver.name
    }
    override val contentLayoutId: Int
        get() = R.layout.fragment_current_driver
}
