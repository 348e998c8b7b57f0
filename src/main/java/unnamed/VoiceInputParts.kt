/*
 * Gathers helpers for the voice input dialog: recognizer state names, a full-screen dialog base,
 * binding and navigation helpers, and translated texts. It also holds ShapeDrawables, whose specs
 * build tinted icons and rounded, rippling shapes from resources. A Spec is only a recipe, and
 * build makes a fresh drawable on each call.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import kotlin.properties.ReadOnlyProperty

/** The speech recognizer's states and failures, as the voice input dialog names them. */
object VoiceRecognizer {
    enum class State { NotWorking, Preparing, Recognizing, Unavailable }

    enum class Failure { Unrecognized, MicrophoneNotAvailable, UnableToStart }
}

/**
 * Lets the dialog's code name recognizer states without the VoiceRecognizer prefix.
 */
typealias RecognizerState = VoiceRecognizer.State

/** The activity that asks for the app's permissions (NavHostActivity's permission launcher). */
typealias PermissionHostActivity = NavHostActivity

/** A dialog made from its layout. */
abstract class BaseDialogFragment(layoutId: Int) : DialogFragment(layoutId) {
    /**
     * setStyle must run before the dialog is created, and onCreate comes before that.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout fills the screen: its root is the dimmed area around the dialog's card.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
    }
}

/** View bindings read from a fragment's current view. */
object ViewBindingDelegates {
    /**
     * bind runs on every read, so each access binds the fragment's current view; nothing is
     * cached.
     */
    fun <T : ViewBinding> bindingOf(fragment: Fragment, bind: (Fragment) -> T): ReadOnlyProperty<Any?, T> =
        ReadOnlyProperty { _, _ -> bind(fragment) }
}

/** Results a screen leaves for the screen below it. */
object NavigationResults {
    /** Sends value under key to the listener the screen below registered (bundle key = key). */
    fun setResult(fragment: Fragment, key: String, value: String) = fragment.setFragmentResultString(key, value)
}

/** The navigation of a fragment's host. */
object FragmentNavigator {
    /**
     * findNavController throws when the fragment has no NavController above it.
     */
    fun controllerOf(fragment: Fragment): Controller = Controller(NavHostFragment.findNavController(fragment))

    /**
     * Wraps a NavController so callers get only the back step; back returns whether a screen was
     * popped.
     */
    class Controller(private val navController: NavController) {
        /** Leaves the current screen. */
        fun back(): Boolean = navController.popBackStack()
    }
}

object Dimensions {
    /** Density-independent pixels to pixels. */
    fun dp(value: Int): Int = unnamed.dp(value)
}

/** One feature's interface texts (a ResourcesContainer feature). */
class TranslationSection(private val name: String) {
    /**
     * Looks id up in this section; one instance serves any number of ids.
     */
    fun text(id: String): String = ResourcesContainer.getString(name, id)
}

/** Drawables built from colour and drawable resources: an icon over a solid shape. */
object ShapeDrawables {
    interface Spec {
        fun build(): Drawable
    }

    /** How an icon is sized in its layer: Default keeps its own size, centred. */
    enum class Scaling { Default }

    /** Corner radius in px; the default rounds fully (a circle on a square view). */
    class Corners(val radius: Float = 10_000f)

    class Ripple(val colorId: Int, val corners: Corners)

    /** The drawable resId tinted with the colour colorId. */
    class Icon(val resId: Int, val colorId: Int, val scaling: Scaling) : Spec {
        override fun build(): Drawable {
            val context = CoreAndroidExtensionsInitializer.contextHolder.getAppContext()
            // mutate keeps the tint off other users of the same resource, and the !! throws if
            // resId has no drawable.
            val icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId)!!.mutate())
            DrawableCompat.setTint(icon, context.getColorInt(colorId))
            return icon
        }
    }

    /** A shape filled with colorId, with the ripple's corners; pressed, it ripples in the ripple's colour. */
    class Solid(val colorId: Int, val ripple: Ripple? = null) : Spec {
        override fun build(): Drawable {
            val context = CoreAndroidExtensionsInitializer.contextHolder.getAppContext()
            fun shape(color: Int) = GradientDrawable().apply {
                setColor(color)
                // Without a ripple the corners are square.
                cornerRadius = ripple?.corners?.radius ?: 0f
            }
            val solid = shape(context.getColorInt(colorId))
            // With no ripple, the plain shape is the whole drawable.
            ripple ?: return solid
            // The opaque white shape is only the mask: it limits the ripple to the same rounded
            // outline and is not drawn.
            return RippleDrawable(ColorStateList.valueOf(context.getColorInt(ripple.colorId)), solid, shape(0xFFFFFFFF.toInt()))
        }
    }

    /** top centred over bottom, padding px in from its edges. */
    class Layered(val top: Spec, val bottom: Spec, val padding: Int = 0) : Spec {
        /**
         * Layers draw in array order, so bottom is built first and drawn under top.
         */
        override fun build(): Drawable = LayerDrawable(arrayOf(bottom.build(), top.build())).apply {
            // Index 1 is top. Example: padding 8 insets it 8 px on each side, and the gravity
            // centres it within that space.
            setLayerInset(1, padding, padding, padding, padding)
            setLayerGravity(1, Gravity.CENTER)
        }
    }
}

/** Sends value to the listener the screen below fragment registered under key. */
fun setFragmentResultString(fragment: Fragment, key: String, value: String) = fragment.setFragmentResultString(key, value)
