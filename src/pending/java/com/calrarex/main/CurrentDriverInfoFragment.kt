/*
 * Shows a bottom-sheet style card about the assigned driver. It reads a ParcelableDriver passed
 * under the key "data", draws rounded backgrounds in code, fills one car row and the driver's
 * name, and loads the avatar through Glide. The close button is its only action.
 */
package com.calrarex.main

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrarex.main.databinding.FragmentCurrentDriverBinding
import com.calrarex.main.order_view.OrderViewRowActionItem
import com.calrarex.telsanix_client_core.parcelable.ParcelableDriver
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import unnamed.Shapes.CornerSize
import unnamed.Shapes.ShapeDrawable
import unnamed.Shapes.StrokeColor
import unnamed.Translations
import unnamed.argument
import unnamed.dp
import unnamed.viewBinding
import telsanix.taxi.isq.R

class CurrentDriverInfoFragment : BaseFragment() {
    companion object

    override fun layoutId() = R.layout.fragment_current_driver
    private val binding by viewBinding(FragmentCurrentDriverBinding::bind)
    private val driver by argument<ParcelableDriver>("data")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the top corners are rounded, so the card's bottom edge stays square.
        binding.root.background = ShapeDrawable(
            color = R.color.colorLightBackground,
            cornerSize = CornerSize(
                topStartCornerRadius = dp(6f),
                topEndCornerRadius = dp(6f),
            )
        ).build()

        // The close caption comes from the shared translation table, while the row subtitle below
        // is a fixed literal.
        binding.exit.text = Translations.translate("core-actions", "close")
        binding.exit.background = ShapeDrawable(
            color = R.color.colorLightGrey3,
            cornerSize = CornerSize(
                radius = dp(6f)
            ),
            strokeColor = StrokeColor(R.color.colorLightGrey4)
        ).build()
        binding.exit.setOnClickListener { dismiss() }

        // the parcelable wrapper decodes the driver on first access
        val driver = this.driver.driver
        val car = driver.car
        with(car) {
            // Example: brand "Kia", number "A123", color "white" gives "Kia A123, white".
            binding.carInfo.setTitle("$brand $number, $color", OrderViewRowActionItem.Style.TITLE)
        }
        binding.carInfo.setSubtitle("Машина:", OrderViewRowActionItem.Style.SUBTITLE)
        // Each of these four calls passes false, with null for the listener or icon, to switch off
        // that part of the reused row widget for this read-only card.
        binding.carInfo.setSwitchListener(false, null)
        binding.carInfo.setDividerVisible(false, false)
        binding.carInfo.setIcon(false, null)
        binding.carInfo.setEndIcon(false, null)
        (if (driver.photoUrl.isNullOrEmpty()) Glide.with(this).load(R.drawable.vodyatel)
        else Glide.with(this).load(driver.photoUrl))
            .apply(RequestOptions.circleCropTransform())
            .into(binding.driverAvatar)
        binding.driverName.text = driver.name
    }
}
