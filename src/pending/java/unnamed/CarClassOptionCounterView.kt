package unnamed

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import telsanix.client.core.widgets.PlusMinusPicker
import telsanix.client.domain.carclasses.CarClass
import telsanix.taxi.isq.R

/** A view for counting one car class option by picking some value.
 *
 * Uses [PlusMinusPicker] widget as a picker.
 */
class CarClassOptionCounterView(context: Context) : LinearLayout(context) {

    /**
     * Holds the inflated children; assigned once in init, after all three required views are
     * found.
     */
    val binding: ViewCarClassOptionCounterBinding

    /** A listener that is called when currently picked value is changed. */
    var valueChangeListener: ((Int) -> Unit)? = null


    init {
        // Inflation must come first, since the lookups below search this view's children.
        context.layoutInflater.inflate(R.layout.view_car_class_option_counter, this)
        // A missing child fails construction right away with its resource name, instead of failing
        // later on first use.
        val picker = ViewBindings.findChildViewById<PlusMinusPicker>(this, R.id.picker)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.picker))
        val subtitle = ViewBindings.findChildViewById<TextView>(this, R.id.subtitle)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.subtitle))
        val title = ViewBindings.findChildViewById<TextView>(this, R.id.title)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.title))
        binding = ViewCarClassOptionCounterBinding(this, picker, subtitle, title)
        // Vertical orientation stacks the inflated children one above another.
        orientation = VERTICAL
        // Forwards through the property, so a listener set or replaced after construction still
        // receives changes.
        picker.setValueChangedListener { newValue -> valueChangeListener?.invoke(newValue) }
    }

    /** Sets the option's current value, shown in the picker. */
    fun setCurrentValue(currentValue: Int) {
        binding.picker.apply {
            // Keeps the picker's current bounds and only replaces the value.
            setValues(minValue, maxValue, currentValue, true)
        }
    }

    /** Sets up the picker view for the given [item]. */
    fun setupCounterItem(item: CarClass.Option.Type.Counter) {
        binding.title.text = item.title
        binding.subtitle.text = item.subtitle
        // Hides a blank subtitle, whitespace included, so it takes no space.
        binding.subtitle.visibility = if (item.subtitle.isBlank()) GONE else VISIBLE
        binding.picker.apply {
            // Each setup resets the picked value to the option's minimum.
            setValues(item.minValue, item.maxValue, item.minValue, true)
        }
    }
}
