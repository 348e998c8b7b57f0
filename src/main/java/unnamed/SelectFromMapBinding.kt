/*
 * Holds the map-picking panel's views by name. The root field is private and reachable only
 * through getRoot, which returns it typed as ConstraintLayout.
 */
package unnamed

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.romainpiel.shimmer.ShimmerTextView

/** The panel shown while a point is picked on the map: the address under the pin and the ready button. */
class SelectFromMapBinding(
    private val rootView: ConstraintLayout,
    val addressDetails: TextView,
    val addressTitle: ShimmerTextView,
    val readyButton: MaterialButton,
    val ring: AppCompatImageView,
    val title: TextView,
) : ViewBinding {
    /**
     * The narrower return type lets callers use the root as a ConstraintLayout without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
