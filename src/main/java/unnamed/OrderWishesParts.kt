/*
 * Glue for the order wishes screens: service accessors from the app's containers, a comment view
 * model, small Compose and view helpers, drawable builders, number and HTML helpers, and the links
 * back to the main screen. Results travel as fragment results: the alert's choice re-sends the
 * order click, and the rider's phone reaches the parent fragment manager before its sheet closes.
 * Most accessors create a new object on every call, so they keep no state between screens.
 */
package unnamed

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.material.BottomSheetState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.calrarex.price.additional.AdditionalPriceChangeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The services the order wishes' view models are made with (the app's container's). */
class Dependencies private constructor() {
    /**
     * Each getter looks its service up again on every read and holds nothing.
     */
    val newOrderService: NewOrderService get() = ServiceLocator.services.newOrderService()
    val settingsService: SettingsService get() = ServiceLocator.services.settingsService()
    val optionsService: OptionsService get() = AppHolder.component().hapticFeedback

    companion object {
        /**
         * The only instance, because the constructor is private; the factory and
         * ApplicationComponent below read services through it.
         */
        val DEFAULT = Dependencies()
    }
}

/** The comment for the driver goes into the new order. */
class CommentViewModel(private val newOrderService: NewOrderService) : ViewModelBase() {
    fun comment(text: String) {
        // Runs on the view model's own scope, so comment returns before the new order holds the
        // text.
        scope.launch { newOrderService.setComment(text) }
    }
}

/** The comment sheet's accept: hands the text on and closes the sheet (addComment). */
@OptIn(ExperimentalMaterialApi::class)
fun CommentAcceptAction(scope: CoroutineScope, onAcceptClick: (String) -> Unit, state: BottomSheetState): (String) -> Unit =
    { text -> scope.launch { addComment(onAcceptClick, text, state) } }

/** How the wishes menu opens the price change: for the new order. */
object PriceChangeConfig {
    object Source {
        val Mode: AdditionalPriceChangeViewModel.Mode = AdditionalPriceChangeViewModel.Mode.ActiveMode
    }
}

object ImageViewUtils {
    /**
     * color is a colour value, not a resource id; the new tint replaces any earlier one.
     */
    fun setTint(view: ImageView, color: Int) {
        view.imageTintList = ColorStateList.valueOf(color)
    }
}

/** The text sizes in sp without the user's chosen step. */
object SizePresets {
    val DEFAULT: Map<TextSize, Float> get() = FontSettings.TextSizes.base
}

/**
 * getValue throws NoSuchElementException when the map lacks the size.
 */
infix fun Map<TextSize, Float>.sizeOf(size: TextSize): Float = getValue(size)

/** The window's bottom inset in pixels (the keyboard's height while it is shown). */
class WindowInsetsState(val bottom: State<Int>)

/**
 * bottom wraps the keyboard state's height State, so composables that read bottom.value recompose
 * when the keyboard opens or closes.
 */
@Composable
fun rememberWindowInsets(): WindowInsetsState = WindowInsetsState(rememberKeyboardState().height)

/** A sheet's content block: drawn on white over the transparent sheet. */
class ContentStyle(val background: Color)

/**
 * Always white; the style has no shape, so withStyle draws a plain rectangle.
 */
fun contentStyle(): ContentStyle = ContentStyle(Color.White)

fun Modifier.withStyle(style: ContentStyle): Modifier = background(style.background)

/** A text field without a label. */
@Composable
fun InputField(modifier: Modifier, value: String, onValueChange: (String) -> Unit) {
    // Only the value, the change callback and the modifier are passed; everything else keeps
    // OutlinedTextField's defaults.
    OutlinedTextField(value = value, onValueChange = onValueChange, modifier = modifier)
}

object HtmlUtil {
    /** The number with at most fractionDigits decimals and no trailing zeros, e.g. 30.0 as "30". */
    fun formatNumber(fractionDigits: Int, value: Double): String =
        java.math.BigDecimal(value).setScale(fractionDigits, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /** formatNumber under the name the bonus screens call it by. */
    fun formatDecimal(fractionDigits: Int, value: Double): String = formatNumber(fractionDigits, value)

    /** The date in pattern (LocalDateTime.format). */
    fun formatDate(date: kotlinx.datetime.LocalDateTime, pattern: String): String = date.format(pattern)

    /** An HTML page's text, to look for its data nodes in. */
    class Document(val html: String)

    /** A data node of a page: its text. */
    class Node(val text: String)

    /**
     * The HTML is kept as is; findDataNodes does the searching with a regular expression.
     */
    fun parseDocument(html: String): Document = Document(html)

    /** The page's `<script class="state-view">` nodes (the map page's state JSON), in order. */
    fun findDataNodes(document: Document): List<Node> =
        Regex("<script[^>]*class=\"state-view\"[^>]*>(.*?)</script>", RegexOption.DOT_MATCHES_ALL)
            .findAll(document.html).map { Node(it.groupValues[1]) }.toList()
}

/** The order wishes' screens' view model factories. */
class OrderWishesComponent {
    val factoryHolder = FactoryHolder()

    class FactoryHolder {
        /** The options list over the new order, the firm's options and the settings. */
        fun provideFactory(): ViewModelProvider.Factory = createViewModelFactory {
            // Builds a DisabledOptionsList from the new-order, options and settings services, read
            // through Dependencies.DEFAULT each time the lambda runs.
            Dependencies.DEFAULT.run { DisabledOptionsList(newOrderService, optionsService, settingsService) }
        }
    }
}

/**
 * Returns a new component on every call, shared with nothing.
 */
fun Fragment.component(): OrderWishesComponent = OrderWishesComponent()

object ViewUtils {
    // The parent's context carries its theme into the inflated rows.
    fun inflater(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}

/** An option row's views (recycler_view_additional_services_item). */
class ItemOptionBinding(val root: LinearLayout, val checkBox: CheckBox, val description: TextView, val name: TextView, val viewCount: Int)

object Strings {
    fun text(section: String, id: String): String = Localization.get(section, id)
}

/** The view holder at the adapter position, when that row is laid out. */
@Suppress("UNCHECKED_CAST")
fun <T : androidx.recyclerview.widget.RecyclerView.ViewHolder> androidx.recyclerview.widget.RecyclerView.findViewHolder(position: Int): T? =
    findViewHolderForAdapterPosition(position) as T?

/** Whether the amount is set (above zero). */
fun Double.hasValue(): Boolean = this > 0.0

/** Drawables of the sheets' parts, made by DrawableSpec. */
object DrawableBuilder {
    class IconOptions(val size: DrawableSpec.Size) {
        companion object {
            fun defaults(): IconOptions = IconOptions(DrawableSpec.Size.standard())
        }
    }

    /**
     * Radii are in pixels, the unit GradientDrawable takes.
     */
    class Corners(val top: Float, val bottom: Float)

    /** The icon tinted with the colour. */
    class Icon(private val resId: Int, private val tint: Int, private val options: IconOptions) {
        fun build(): android.graphics.drawable.Drawable = DrawableSpec.ResourceSpec(resId, tint, options.size).createDrawable()
    }

    /** A circle of the colour. */
    class Background(private val color: Int) {
        fun build(): android.graphics.drawable.Drawable = DrawableSpec.RoundedShapeSpec(color).createDrawable()
    }

    /** A rectangle of the colour, its top corners rounded by corners.top and its bottom ones by corners.bottom. */
    class Rounded(private val color: Int, private val corners: Corners) {
        fun build(): android.graphics.drawable.Drawable = android.graphics.drawable.GradientDrawable().apply {
            // Here color is a colour resource id, resolved through the application context.
            setColor(androidx.core.content.ContextCompat.getColor(AppHolder.context(), this@Rounded.color))
            // The eight values are the x and y radii for the top-left, top-right, bottom-right and
            // bottom-left corners. For example, Corners(16f, 0f) rounds only the top two corners.
            cornerRadii = floatArrayOf(corners.top, corners.top, corners.top, corners.top, corners.bottom, corners.bottom, corners.bottom, corners.bottom)
        }
    }
}

/**
 * The critical options' alert's "order": the alert counts as shown (and, with "don't ask again",
 * is not asked any more) and the order is made again.
 */
class OrderWishesClickResultListener(private val fragment: telsanix.client.main.MainFragment) : androidx.fragment.app.FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: android.os.Bundle) {
        // A missing key reads as false, so the alert will be asked again next time.
        val dontAskAnymore = result.getBoolean("OrderWishesArguments::ORDER_CLICK_RESULT")
        // Bound to the fragment's lifecycle, so the coroutine is cancelled if the fragment is
        // destroyed first.
        fragment.lifecycleScope.launch {
            // The flag is stored before the click is re-sent, in the same coroutine.
            ServiceLocator.services.newOrderService().showOptionsAlertFlag(dontAskAnymore)
            fragment.viewModel.handleEvent(MainViewModel.MapEvent.ClickOnOrderButton())
        }
    }
}

/** The app's container, as the order wishes' screens ask it for services. */
class ApplicationComponent {
    /**
     * Goes through Dependencies.DEFAULT, so each call reads the service locator again.
     */
    fun settingsService(): SettingsService = Dependencies.DEFAULT.settingsService

    /** The countries' phone masks (the login sheet's). */
    fun viewModelDependency(): ViewModelDependency = AppHolder.component().host.dependency
}

fun Fragment.requireApplicationComponent(): ApplicationComponent = ApplicationComponent()

/** A wish screen's way back to the menu with its value. */
class OrderFlow(private val fragment: YandexLikeBottomSheetDialog) {
    /** The phone of the person who will ride goes back to the menu and the sheet closes. */
    fun sendPhone(phone: String) {
        // The request key and the bundle key are the same string. To get the phone, the menu must
        // listen on the parent fragment manager under that key.
        fragment.parentFragmentManager.setFragmentResult(
            "OrderForAnotherPersonFragment::RESULT",
            android.os.Bundle().apply { putString("OrderForAnotherPersonFragment::RESULT", phone) }
        )
        // The sheet closes only after the result is set.
        fragment.dismissSheet(true)
    }
}

fun YandexLikeBottomSheetDialog.requireOrderFlow(): OrderFlow = OrderFlow(this)

/** The drawable drawn flipped left to right. */
fun android.graphics.drawable.Drawable.mirror(): android.graphics.drawable.Drawable =
    object : android.graphics.drawable.InsetDrawable(this, 0) {
        override fun draw(canvas: android.graphics.Canvas) {
            // The canvas state is saved so the flip does not carry over to whatever is drawn
            // afterwards.
            val save = canvas.save()
            // Scaling x by -1 around the bounds' centre mirrors the drawable in place;
            // InsetDrawable with inset 0 keeps the wrapped drawable's bounds.
            canvas.scale(-1f, 1f, bounds.exactCenterX(), bounds.exactCenterY())
            super.draw(canvas)
            canvas.restoreToCount(save)
        }
    }

/** The drawable at the text's end. */
fun TextView.setEndDrawable(drawable: android.graphics.drawable.Drawable?) {
    // Placement is relative: end is the right side in left-to-right layouts and the left side in
    // right-to-left ones. The other three compound drawables are cleared.
    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
}

/**
 * The phone number of a contact picked in the contacts (its first), with only its digits and "+"
 * kept; null when it has none.
 */
fun readContactPhone(context: android.content.Context, contact: android.net.Uri): String? {
    val phones = android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    val number = android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER
    val contactId = android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    // Looks up phone rows whose contact id is the Uri's last path segment. A null cursor, no rows
    // or a null number all give null, and use closes the cursor. For example, "+1 (234) 567-8"
    // becomes "+12345678".
    return context.contentResolver.query(phones, arrayOf(number), "$contactId = ?", arrayOf(contact.lastPathSegment), null)?.use { cursor ->
        if (cursor.moveToFirst()) cursor.getString(0)?.filter { it.isDigit() || it == '+' } else null
    }
}
