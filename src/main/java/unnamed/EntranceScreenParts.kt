/*
 * View helpers for the address and entrance screens: drawable icons from resources, a start-side
 * icon setter, the entrance text of a point, a touch listener that hides the keyboard, and the
 * entrance list adapter.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.entrance

fun createBundle(): Bundle = Bundle()

/** Puts drawable at the start of the text. */
fun TextView.setIconDrawable(drawable: Drawable) {
    // Relative drawables put the icon on the start side, which is the right side in right-to-left
    // layouts; intrinsic bounds use the drawable's own size.
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    compoundDrawablePadding = 8.dp()
}

/** Icons from drawable resources. */
object IconDrawables {
    class Options(val tint: Int?, val size: Int?) {
        companion object {
            /**
             * No tint and a square of 24.dp(); the Builder's default Options leave both null
             * instead.
             */
            fun create() = Options(null, 24.dp())
        }
    }

    class Builder(private val resId: Int, private val options: Options = Options(null, null)) {
        fun build(): Drawable = DrawableSpec.ResourceSpec(
            resId, options.tint, options.size?.let { DrawableSpec.Size(it, it) }
        ).createDrawable()
    }
}

/** The parts of a point the address screens show. */
object PointFormatter {
    /**
     * A point with no entrance gives an empty string, never null.
     */
    fun formatEntrance(point: GeoPoint): String = point.entrance.orEmpty()
}

/** A touch on the view puts the keyboard away. */
class HideKeyboardTouchListener(private val fragment: Fragment) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        fragment.activity?.let { hideKeyboard(it) }
        // Returning false leaves the touch unconsumed, so the view still scrolls and clicks; a
        // fragment without an activity hides nothing.
        return false
    }
}

/** The entrance screen's list: one row per entrance; a tap puts it into the field. */
class EntrancesAdapter(private val entrances: List<String>, private val onClick: (String) -> Unit) :
    RecyclerView.Adapter<EntrancesAdapter.Row>() {
    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = entrances.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp(), 12.dp(), 16.dp(), 12.dp())
    })

    override fun onBindViewHolder(holder: Row, position: Int) {
        val entrance = entrances[position]
        holder.text.text = entrance
        // The click reports the entrance bound at this time, so a recycled row reports its new
        // one.
        holder.text.setOnClickListener { onClick(entrance) }
    }
}
