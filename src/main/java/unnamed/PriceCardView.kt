/*
 * Shows one car class as a card: an image, a shimmering title and a price line that fades in and
 * out. The setters for currency, additional price and selection each call updateView, which
 * restyles the title and image and rebuilds the price text from spans. basePrice, maxPrice and
 * priceType redraw only through setPriceAndType. While calculatePriceProgress is set, the title
 * shimmers and the price stays hidden. Every fade goes through animateText, which cancels the fade
 * stored in animator before starting the next one.
 */
package unnamed

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.romainpiel.shimmer.Shimmer
import com.romainpiel.shimmer.ShimmerTextView

import java.util.Locale

import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.price_calculation.Price
import telsanix.taxi.isq.R

/**
 * Only a Context constructor exists, so this view is built in code rather than inflated from XML
 * attributes.
 */
@SuppressLint("ViewConstructor")
class PriceCardView(context: Context) : ConstraintLayout(context) {

    /**
     * Shared shimmer for the title, with a 650 ms sweep, started and cancelled from updateView.
     */
    val shimmer = Shimmer().apply {
        setDuration(650L)
    }

    val carImage: AppCompatImageView
    val priceView: AppCompatTextView
    val titleView: ShimmerTextView

    var animator: TooltipAnimation? = null

    /**
     * The setter loads imageUrl into carImage and title-cases the name, so "ECONOMY" becomes
     * "Economy". A null class passes a null URL to Glide and clears the title. The name must not
     * be empty, because substring(0, 1) throws on an empty string.
     */
    var carClass: CarClass? = null
        set(value) {
            Glide.with(this)
                .load(value?.imageUrl)
                .into(carImage)
            val name = value?.name
            titleView.text = if (name != null) {
                val lowerCased = name.lowercase(Locale.getDefault())
                lowerCased.substring(0, 1).uppercase(Locale.getDefault()) + lowerCased.substring(1)
            } else null
        }

    var currencyCharacter: String = ""
        set(value) {
            field = value
            updateView()
        }
    var currentAdditionalPrice: Double = 0.0
        set(value) {
            field = value
            updateView()
        }
    var basePrice: Double = 0.0
    var maxPrice: Double = 0.0
    var priceType: Price.PriceType = Price.PriceType.Minimal

    /** Sets the three values above together, then redraws. */
    fun setPriceAndType(price: Double, type: Price.PriceType, max: Double) {
        basePrice = price
        priceType = type
        maxPrice = max
        updateView()
    }

    /**
     * Equal assignments are ignored. A change redraws on the next global layout pass, and the
     * listener removes itself so it fires only once.
     */
    var calculatePriceProgress: Boolean = false
        set(value) {
            if(value == field) return

            field = value

            viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    updateView()
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

    var selected: SelectionState = SelectionState.NotSelected
        set(value) {
            field = value
            updateView()
        }

    init {
        // The layout is inflated with attachToRoot false and then added by hand, so its root
        // becomes this view's child.
        val view = context.getLayoutInflater().inflate(R.layout.car_class_item, this, false)
        addView(view)

        // The layout must contain every child below, otherwise construction fails.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        carImage = ViewFinder.findChildViewById(view, R.id.car_icon) as AppCompatImageView?
            ?: throw missingView(R.id.car_icon)
        priceView = ViewFinder.findChildViewById(view, R.id.price) as AppCompatTextView?
            ?: throw missingView(R.id.price)
        titleView = ViewFinder.findChildViewById(view, R.id.tariff_title) as ShimmerTextView?
            ?: throw missingView(R.id.tariff_title)

        titleView.textSize = context.dimenToDp(R.dimen.text_size_s)
    }

    fun animateText(
            view: AppCompatTextView,
            show: Boolean,
    ) {
        // The current alpha is read before the previous fade is cancelled, and it is handed to
        // AlphaAnimationListener together with the show flag. The animator itself only runs from 0
        // to 1, linearly, over 250 ms.
        val alpha  = view.alpha
        animator?.cancel()
        val valueAnimator = ValueAnimator.ofFloat(0F, 1F)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener(AlphaAnimationListener(show, alpha, view))
        valueAnimator.addListener(AnimationListener())
        valueAnimator.duration = 250
        valueAnimator.start()

        animator = TooltipAnimation(valueAnimator)
    }

    fun updateView() {
        if (calculatePriceProgress && shimmer.isAnimating().not()) {
            shimmer.start(titleView)
        } else {
            shimmer.cancel()
        }

        // Only NotSelected dims the image, whereas the bold title and black colour below require
        // exactly Selected.
        carImage.alpha = if (selected == SelectionState.NotSelected) 0.75F else 1.0F

        val typeface = context.loadIosTypeface()
        titleView.typeface = Typeface.create(typeface, if(selected == SelectionState.Selected){
            Typeface.BOLD
        } else {
            Typeface.NORMAL
        })
        // This colour is set on titleView only.
        val priceTextColor = context.getColorInt(
            if (selected == SelectionState.Selected) R.color.colorBlack else R.color.colorGrey
        )
        titleView.setTextColor(priceTextColor)

        // While a price is being calculated, or when there is no positive base price, the price
        // fades out and its old text stays in place.
        if (calculatePriceProgress || basePrice <= 0.0) {
            animateText(priceView, false)
            return
        }

        // A negative addition is tinted green, a positive one red, none stays untinted.
        val additionalStrikethroughColor = if(currentAdditionalPrice < 0.0){
            SpannableTextBuilder.SpanSpec.ColorSpec(R.color.colorGreen)
        } else if (currentAdditionalPrice.isZero()){
            null
        } else SpannableTextBuilder.SpanSpec.ColorSpec(R.color.colorBrightRed)

        val fromText = LocalStrings.getString("from")
        val totalPrice = basePrice + currentAdditionalPrice
        // Whole totals drop the decimal: 100.0 + 20.0 prints "120", while 100.0 + 20.5 prints
        // "120.5".
        val textToFromPart: Number = if (totalPrice.isWholeNumber()) totalPrice.toInt() else totalPrice

        // Without a positive maxPrice there is no upper part. Otherwise it is maxPrice plus the
        // same addition, so 150.0 + 10.0 gives "160".
        val toPart = if(maxPrice <= 0.0) null else {
            val discountTotal = maxPrice + currentAdditionalPrice
            if (discountTotal.isWholeNumber()) discountTotal.toInt().toString() else discountTotal.toString()
        }

        // Bold follows View.isSelected, not the selected property above.
        val bold = if (isSelected) SpannableTextBuilder.SpanSpec.BoldSpec else null

        val spannable = SpannableTextBuilder()

        // Minimal adds the localised "from" word and a separator, NotFixed and AnyFixed add "≈",
        // and any other type adds no prefix.
        when(priceType){
            Price.PriceType.Minimal -> {
                spannable.appendSpans(fromText, listOfNotNull(bold, additionalStrikethroughColor))
                spannable.appendSpaceAndNextLineIfNeeded(" ", null)
            }
            Price.PriceType.NotFixed, Price.PriceType.AnyFixed -> {
                spannable.appendSpans("≈", listOfNotNull(bold, additionalStrikethroughColor))
            }
            else -> {}
        }
        if(toPart == null) {
            spannable.appendSpans(
                "$textToFromPart$currencyCharacter",
                listOfNotNull(bold, additionalStrikethroughColor)
            )
        } else {
            // With both parts, for example base 100, max 150, addition 10 and "$", Minimal shows
            // the "from" prefix, then "160$ ", then "110$" struck through at 80% size.
            spannable.appendSpans(
                "$toPart$currencyCharacter ",
                listOfNotNull(bold, additionalStrikethroughColor)
            )
            spannable.appendSpans(
                "$textToFromPart$currencyCharacter",
                listOf(
                    SpannableTextBuilder.SpanSpec.StrikethroughSpec,
                    SpannableTextBuilder.SpanSpec.RelativeSizeSpec(0.8f),
                )
            )
        }

        priceView.text = spannable.result
        animateText(priceView, true)

    }

}
