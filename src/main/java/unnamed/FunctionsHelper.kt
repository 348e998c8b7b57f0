package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources

/** The legacy views' helpers. */
object FunctionsHelper {

    /** The drawable of the resource id, vectors included. */
    fun getIcon(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)
}

/** Shows the view, or takes it out of the layout; a missing view is left alone. */
fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}
