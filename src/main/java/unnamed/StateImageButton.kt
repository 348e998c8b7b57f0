/*
 * Keeps a current state, starting at 0, with click actions and icons stored per state. One
 * listener, set in init, runs whatever action is stored for the current state, and a state with
 * none ignores the click. Icons arrive either as IconSpec through setStateIcon or as DrawableSpec
 * through stateIcons, whose put redraws when its key is the current state.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image button with numbered states, each with its own icon and click action. */
class StateImageButton(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val icons = mutableMapOf<Int, Drawables.IconSpec>()
    private val clickListeners = mutableMapOf<Int, () -> Unit>()

    private var current = 0

    init {
        // Looks up current at click time, so changing the state changes the action without setting
        // a new listener.
        setOnClickListener { clickListeners[current]?.invoke() }
    }

    /** Each state's click action, by state. */
    val states: MutableMap<Int, () -> Unit> get() = clickListeners

    /** Each state's icon as a drawable spec, by state; the current state's shows as it is set. */
    val stateIcons: MutableMap<Int, DrawableSpec> = object : HashMap<Int, DrawableSpec>() {
        override fun put(key: Int, value: DrawableSpec): DrawableSpec? =
            super.put(key, value).also { if (key == current) setImageDrawable(value.createDrawable()) }
    }

    fun setState(value: Int) {
        current = value
        icons[value]?.let { setImageDrawable(it.build()) }
        // Applied after the IconSpec, so a state holding both shows the DrawableSpec; a state with
        // neither keeps the previous image.
        stateIcons[value]?.let { setImageDrawable(it.createDrawable()) }
    }

    fun setStateIcon(state: Int, icon: Drawables.IconSpec) {
        icons[state] = icon
        if (state == current) setImageDrawable(icon.build())
    }

    fun setStateClickListener(state: Int, listener: () -> Unit) {
        clickListeners[state] = listener
    }
}
