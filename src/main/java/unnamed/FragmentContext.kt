package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment

/** The context of the activity the fragment is attached to. */
fun Fragment.fragmentContext(): Context = requireContext()

/** The app logo as the launcher activity draws it (a [DrawableFactory]) at this screen's density. */
fun Context.logoDrawable(): Drawable = (this as DrawableFactory).createDrawable(resources.displayMetrics.density)
