/*
 * Shows a developer bottom sheet of two switches and three tappable text rows. The binding pulls
 * five required views out of contentView. onViewCreated first fills both switches from
 * DeveloperSwitches, then attaches a listener to every view. The binding depends on contentView,
 * so it is first read in onViewCreated, after the base class has set up the view.
 */
package telsanix.client.main.for_developers

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.switchmaterial.SwitchMaterial
import unnamed.DevModeCheckedListener
import unnamed.DeveloperSwitches
import unnamed.ForDevelopersBinding
import unnamed.IndexedClickListener
import unnamed.RawMapboxClickListener
import unnamed.SecondUmSdkClickListener
import unnamed.SharedClickListener
import unnamed.SwitchCheckedListener
import unnamed.YandexLikeBottomSheetDialog
import unnamed.findChildViewById
import telsanix.taxi.isq.R

class ForDevelopersFragment : YandexLikeBottomSheetDialog() {
    override val contentLayoutId: Int
        get() = R.layout.for_developers_fragment

    /**
     * Built when first accessed. Each lookup throws NullPointerException with the resource name if
     * the id is absent from the layout, and each cast throws ClassCastException if the view has
     * another type.
     */
    private val binding by viewBinding { _: ForDevelopersFragment ->
        val root = contentView
        // The first id that cannot be found stops the whole build, so later lookups never run.
        val activityRecreateSwitch = root.requireChildView(R.id.activity_recreate_switch) as SwitchMaterial
        val openRawMapbox = root.requireChildView(R.id.open_raw_mapbox) as TextView
        val openSecondUmSdk = root.requireChildView(R.id.open_second_um_sdk) as TextView
        val openUmSdk = root.requireChildView(R.id.open_um_sdk) as TextView
        val ramSwitch = root.requireChildView(R.id.ram_switch) as SwitchMaterial
        // The layout's root view must itself be a LinearLayout, or this cast fails.
        ForDevelopersBinding(
                root as LinearLayout,
                activityRecreateSwitch,
                openRawMapbox,
                openSecondUmSdk,
                openUmSdk,
                ramSwitch
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached only after super.onViewCreated, because the binding looks up
        // views inside contentView.
        // The saved values are shown before the listeners are set, so showing them saves nothing.
        binding.ramSwitch.isChecked = DeveloperSwitches.isOn(DeveloperSwitches.MEMORY_MONITOR)
        binding.activityRecreateSwitch.isChecked = DeveloperSwitches.isOn(DeveloperSwitches.ACTIVITY_RECREATE)
        binding.ramSwitch.setOnCheckedChangeListener(DevModeCheckedListener())
        binding.activityRecreateSwitch.setOnCheckedChangeListener(SwitchCheckedListener(0, this))
        binding.openUmSdk.setOnClickListener(IndexedClickListener(1))
        // The second listener replaces the first one.
        binding.openRawMapbox.setOnClickListener(RawMapboxClickListener(0))
        binding.openRawMapbox.setOnClickListener(SharedClickListener(1))
        binding.openSecondUmSdk.setOnClickListener(SecondUmSdkClickListener())
    }
}

/** Finds a required child view, failing like generated view bindings do when it is missing. */
private fun View.requireChildView(id: Int): View =
        findChildViewById(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
