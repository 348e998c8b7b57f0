/*
 * Wires up the developer screen. A hand-written binding holds its views. Two switch listeners save
 * the memory monitor and activity-recreate flags under the keys in DeveloperSwitches, and click
 * listeners serve the map test rows. isOn reads those same keys back, so code that depends on a
 * developer feature checks isOn with the matching key.
 */
package unnamed

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.switchmaterial.SwitchMaterial
import telsanix.client.main.for_developers.ForDevelopersFragment

/** The views of for_developers_fragment. */
class ForDevelopersBinding(
    private val root: LinearLayout,
    val activityRecreateSwitch: SwitchMaterial,
    val openRawMapbox: TextView,
    val openSecondUmSdk: TextView,
    val openUmSdk: TextView,
    val ramSwitch: SwitchMaterial,
) : ViewBinding {
    override fun getRoot(): View = root
}

/** The developer switches' saved values (the app's settings). */
object DeveloperSwitches {
    /**
     * These strings are the stored keys; renaming one leaves values already saved under the old
     * name unread.
     */
    const val MEMORY_MONITOR = "isDeveloperMemoryMonitorEnabled"
    const val ACTIVITY_RECREATE = "isDeveloperActivityRecreateButtonEnabled"

    /**
     * getBoolean is nullable here: a key that was never saved reads as false, so both features
     * start off.
     */
    fun isOn(key: String): Boolean = CoroutineBuilders.settings().getBoolean(key) ?: false
}

/** The RAM monitor switch: saves its value. */
class DevModeCheckedListener : CompoundButton.OnCheckedChangeListener {
    /**
     * Writes the new state as soon as the switch changes, under the key that isOn(MEMORY_MONITOR)
     * reads.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        CoroutineBuilders.settings().putBoolean(DeveloperSwitches.MEMORY_MONITOR, isChecked)
    }
}

/** The activity-recreate switch (index 0 of the fragment's switches): saves its value. */
class SwitchCheckedListener(private val index: Int, private val fragment: ForDevelopersFragment) : CompoundButton.OnCheckedChangeListener {
    /**
     * Writes the new state under ACTIVITY_RECREATE, the key that isOn reads for the recreate
     * feature.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        CoroutineBuilders.settings().putBoolean(DeveloperSwitches.ACTIVITY_RECREATE, isChecked)
    }
}

/*
 * The rows that open the map test screens (UM SDK, raw Mapbox, second UM SDK). This build has no
 * such screens, so their rows are hidden and a click opens nothing.
 */
class IndexedClickListener(private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {}
}

class RawMapboxClickListener(private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {}
}

class SharedClickListener(private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {}
}

class SecondUmSdkClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
