/*
 * Builds the driver management menu. It takes the settings service from the fragment's component
 * holder, then labels, decorates and wires four entries. The favorite and black entries store 1
 * and 0 through setNumberOfShownDriverList, the same numbers the add-to-list dialog's toBundle
 * uses for those lists. The invite entry gets a composite icon: a LayerDrawable with a wheel and a
 * plus badge, wrapped to the standard icon size. The becomeADriver entry opens a dialog with the
 * b2b menu layout, and the invite entry only dismisses the menu.
 */
package com.calrarex.driver_management

import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import java.util.Objects
import unnamed.DrawableSpec
import unnamed.DriverManagementComponentImpl
import unnamed.FragmentDriverManagementMenuBinding
import unnamed.LayerSpec
import unnamed.Localization
import unnamed.SettingsService
import unnamed.SizedDrawable
import unnamed.componentHolder
import unnamed.dpToPx
import unnamed.setCompoundIcon
import unnamed.viewBinding
import telsanix.taxi.isq.R

class DriverManagementMenu() : BaseFragment() {
    val binding: FragmentDriverManagementMenuBinding by viewBinding {
        FragmentDriverManagementMenuBinding.bind(requireView())
    }

    /**
     * Assigned in onViewCreated before any click listener is set, so the listeners always see it
     * initialized.
     */
    lateinit var settingsService: SettingsService
    override fun layoutId() = R.layout.fragment_driver_management_menu

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val p = componentHolder(this)
        // The cast throws if the holder's component is not a DriverManagementComponentImpl.
        // requireNonNull on the next line throws with the given message if the service is null.
        val service = (p.component as DriverManagementComponentImpl).coreComponent.settingsService()
        Objects.requireNonNull(service, "Cannot return null from a non-@Nullable component method")
        settingsService = service
        isCancelable = true
        binding.favorite.setOnClickListener {
            settingsService.setNumberOfShownDriverList(1)
        }
        binding.favorite.text = Localization.current().getString("favoriteListItem")
        binding.black.text =   Localization.current().getString("blackListItem")
        setCompoundIcon(
            binding.favorite,
            DrawableSpec.Icon(R.drawable.ic_heart_fill, R.color.colorPrimary, DrawableSpec.Size.standard()).toDrawable()
        )
        binding.black.setOnClickListener {
            settingsService.setNumberOfShownDriverList(0)
        }

        // Rounded light background whose corners are built from two 6 dp values.
        binding.root.background = DrawableSpec.Shape(
            R.color.colorLightBackground,
            corners = DrawableSpec.Corners(
                dpToPx(6f),
                dpToPx(6f)
            )
        ).toDrawable()
        setCompoundIcon(
            binding.becomeADriver,
            DrawableSpec.Icon(R.drawable.ic_auto_wheel, R.color.colorPrimary, DrawableSpec.Size.standard()).toDrawable()
        )

        val invite = DrawableSpec.Icon(R.drawable.ic_plus, R.color.colorPrimaryVeryDark, DrawableSpec.Size.badge())
        val swap = DrawableSpec.Icon(R.drawable.ic_auto_wheel, R.color.colorBlack, DrawableSpec.Size.layer())
        // Wheel icon in the center with a plus badge in the top end corner
        val layers = arrayOf(
            LayerSpec(swap, Gravity.CENTER),
            LayerSpec(invite, Gravity.TOP or Gravity.END)
        )
        val layersSize = DrawableSpec.Size.standard()
        // LayerDrawable draws in array order, so the wheel at index 0 is drawn under the plus
        // badge at index 1.
        val layerDrawable = LayerDrawable(layers.map { it.spec.toDrawable() }.toTypedArray())
        layers.forEachIndexed { index, layer ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layerDrawable.setLayerGravity(index, layer.gravity)
                val spec = layer.spec
                if (spec is DrawableSpec.Icon) {
                    val size = spec.size
                    // A layer whose icon has no size keeps its default bounds.
                    if (size != null) {
                        layerDrawable.setLayerSize(index, size.width, size.height)
                    }
                }
            }
        }
        // Wraps the composite in the same standard size that the heart and wheel icons above use.
        setCompoundIcon(
            binding.inviteDriver,
            if (layersSize != null) SizedDrawable(layerDrawable, layersSize) else layerDrawable
        )

        binding.becomeADriver.setOnClickListener { dialog(R.layout.b2b_menu_dialog) }
        binding.becomeADriver.text = Localization.current().getString("becomeDriver")

        binding.inviteDriver.text = Localization.current().getString("inviteDriver")
        binding.inviteDriver.setOnClickListener {
            dismiss()
        }
    }
}
