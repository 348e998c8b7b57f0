/*
 * A click handler for a help topic row. It reads the holder's position at click time, so rows
 * inserted or removed after binding do not send a stale index.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A help topic's row: tells listener the position the row's holder is at when it is clicked. */
class OrderProblemClickListener(
    private val listener: (Int) -> Unit,
    private val holder: RecyclerView.ViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition
        // During layout changes or after the row is removed, the position is NO_POSITION, and the
        // click is dropped.
        if (position != RecyclerView.NO_POSITION) listener(position)
    }
}
