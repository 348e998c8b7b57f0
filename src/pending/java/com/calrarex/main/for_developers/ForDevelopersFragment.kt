/*
 * Developer settings screen: two switches start from the memory-monitor and activity-recreate
 * flags read from the settings storage, and four buttons open SDK and map screens through listener
 * objects. The binding reads the fragment's view, so it is only used from onViewCreated onward,
 * after the layout from layoutId has been inflated.
 */
package com.calrarex.main.for_developers

import android.os.Bundle
import android.view.View
import com.calrarex.main.databinding.ForDevelopersFragmentBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import telsanix.taxi.isq.R
import unnamed.ActivityRecreateSwitchListener
import unnamed.MemoryMonitorSwitchListener
import unnamed.OpenRawMapboxClickListener
import unnamed.OpenSecondUmSdkClickListener
import unnamed.OpenUmSdkClickListener
import unnamed.RawMapboxClickListener
import unnamed.SettingsProvider
import unnamed.SettingsStorage
import unnamed.orFalse
import unnamed.viewBinding

class ForDevelopersFragment : BaseFragment() {

    /**
     * Bound on first access from requireView(), so touching it before the view exists throws.
     */
    private val binding by viewBinding { ForDevelopersFragmentBinding.bind(requireView()) }

    override fun layoutId(): Int {
        return R.layout.for_developers_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The provider's storage is cast to SettingsStorage; a different storage type makes this
        // cast throw.
        val storage = SettingsProvider.instance.storage as SettingsStorage
        // A flag that getBoolean reports as absent is shown as off through orFalse().
        binding.ramSwitch.isChecked =
            storage.getBoolean("isDeveloperMemoryMonitorEnabled").orFalse()
        binding.ramSwitch.setOnCheckedChangeListener(MemoryMonitorSwitchListener)

        binding.activityRecreateSwitch.isChecked =
            storage.getBoolean("isDeveloperActivityRecreateButtonEnabled").orFalse()
        // This listener gets the fragment itself, unlike the memory switch, whose listener is a
        // shared object.
        binding.activityRecreateSwitch.setOnCheckedChangeListener(ActivityRecreateSwitchListener(this))

        binding.openUmSdk.setOnClickListener(OpenUmSdkClickListener)
        binding.openRawMapbox.setOnClickListener(RawMapboxClickListener)
        binding.openRawMapbox.setOnClickListener(OpenRawMapboxClickListener)

        binding.openSecondUmSdk.setOnClickListener(OpenSecondUmSdkClickListener)
    }

}
