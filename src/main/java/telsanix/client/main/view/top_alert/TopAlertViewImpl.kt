/*
 * Shows one top banner whose look, texts and tap action are all chosen by the value assigned to
 * state. The state setter first shows or hides the whole view. One when branch per alert kind then
 * sets the arrow and subtitle visibility, the title text, size and colour, the background drawable
 * and the click listener. Only the GPS-absent branch also records gpsAbsent, which
 * onSaveInstanceState writes into a Bundle and onRestoreInstanceState reads back along with the
 * parent's saved state.
 */
package telsanix.client.main.view.top_alert

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import unnamed.DrawableSpec
import unnamed.TopAlertValue
import unnamed.TopAlertViewBinding
import unnamed.findChildViewById
import unnamed.getColorInt
import unnamed.getLayoutInflater
import unnamed.getStrings
import unnamed.loadIosTypeface
import unnamed.putPair
import telsanix.taxi.isq.R

class TopAlertViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    val binding: TopAlertViewBinding

    init {
        // The layout is inflated with this view as parent, so its views become direct children and
        // the lookups below search this view.
        context.getLayoutInflater().inflate(R.layout.main_view_top_alert, this)
        val arrow = findChildViewById(this, R.id.arrow) as AppCompatImageView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.arrow))
        val subtitle = findChildViewById(this, R.id.subtitle) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.subtitle))
        val title = findChildViewById(this, R.id.title) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.title))
        binding = TopAlertViewBinding(this, arrow, subtitle, title)
    }

    /**
     * Kotlin stores a property initializer straight into the backing field without calling the
     * setter, so none of the ConnectionLost setup below runs until state is first assigned.
     */
    var state: TopAlertValue = TopAlertValue.ConnectionLost
        set(value) {
            field = value
            // Hidden has no branch of its own and falls to else, so the children keep whatever the
            // previous state set while the whole view is GONE.
            visibility = if (value !is TopAlertValue.Hidden) View.VISIBLE else View.GONE
            with(binding) {
                when (value) {
                    is TopAlertValue.ConnectionLost -> {
                        with(arrow) { visibility = View.GONE }
                        with(subtitle) { visibility = View.GONE }

                        // The three plain banners set colour and size but not the typeface, so a
                        // bold typeface from the holder or GPS state stays on the title.
                        with(title) {
                            // This title is a fixed literal, while the other branches take their
                            // text from getStrings.
                            text = "Потеряно соединение с сервером"
                            setTextColor(this@TopAlertViewImpl.context.getColorInt(R.color.colorLightBackground))
                        }


                        title.textSize = 16.0F

                        background = DrawableSpec.ColorSpec(R.color.colorRed, null).createDrawable()
                        // Clears any listener left by an earlier clickable state.
                        setOnClickListener(null)
                    }

                    is TopAlertValue.ConnectionRestored -> {
                        with(arrow) { visibility = View.GONE }
                        with(subtitle) { visibility = View.GONE }

                        with(title) {
                            setTextColor(this@TopAlertViewImpl.context.getColorInt(R.color.colorLightBackground))
                        }
                        title.textSize = 16.0F
                        title.text = getStrings().getString("connectionRestored")
                        background = DrawableSpec.ColorSpec(R.color.colorGreen, null).createDrawable()

                        setOnClickListener(null)
                    }

                    is TopAlertValue.ReturnToCurrentOrder -> {
                        with(arrow) { visibility = View.GONE }


                        with(title) {
                            textSize = 16.0F
                        }

                        with(subtitle) { visibility = View.GONE }

                        with(title) {
                            setTextColor(this@TopAlertViewImpl.context.getColorInt(R.color.colorLightBackground))
                        }
                        title.text = getStrings().getString("returnToCurrentOrder")
                        background = DrawableSpec.ColorSpec(R.color.colorGreen, null).createDrawable()

                        // The lambda captures value, so taps call the onClick of the state set
                        // here until another state replaces the listener.
                        setOnClickListener { value.onClick() }
                    }

                    is TopAlertValue.TopAlertValueHolder -> {
                        with(arrow) { visibility = View.VISIBLE }

                        with(title) {
                            textSize = 17.0F
                            val iosTypeface = this@TopAlertViewImpl.context.loadIosTypeface()
                            val fontTypeface = Typeface.create(iosTypeface, Typeface.BOLD)
                            typeface = fontTypeface
                        }

                        with(subtitle) { visibility = View.GONE }

                        with(title) {
                            setTextColor(this@TopAlertViewImpl.context.getColorInt(R.color.colorDarkBackground))
                        }
                        title.text = getStrings().getString("youAreBlocked")
                        // This branch and the GPS branch use a light background with a Stroke and
                        // CornerRadius spec and dark text, unlike the red or green plain banners.
                        background = DrawableSpec.ColorSpec(
                            R.color.colorLightBackground,
                            DrawableSpec.Stroke(
                                R.color.colorLightGrey,
                                DrawableSpec.CornerRadius()
                            )
                        ).createDrawable()

                        setOnClickListener { value.onClick() }
                    }

                    is TopAlertValue.GpsAbsent -> {
                        // This is the only place where assigning state changes gpsAbsent, and
                        // every other state leaves its last value.
                        gpsAbsent = value.gpsAbsent

                        with(arrow) { visibility = View.VISIBLE }

                        with(title) {
                            textSize = 17.0F
                        }

                        with(subtitle) {
                            textSize = 14.0F
                            // This branch is the only one that shows the subtitle, and each other
                            // listed branch hides it.
                            visibility = View.VISIBLE
                        }

                        with(title) {
                            setTextColor(this@TopAlertViewImpl.context.getColorInt(R.color.colorDarkBackground))
                            val iosTypeface = this@TopAlertViewImpl.context.loadIosTypeface()
                            val fontTypeface = Typeface.create(iosTypeface, Typeface.BOLD)
                            typeface = fontTypeface
                        }

                        with(subtitle) {
                            setTextColor(this@TopAlertViewImpl.context.getColorInt(R.color.colorDarkBackground))
                        }

                        title.text = getStrings().getString("noGPSPermission")
                        subtitle.text = getStrings().getString("unableToDetectLocation")
                        background = DrawableSpec.ColorSpec(
                            R.color.colorLightBackground,
                            DrawableSpec.Stroke(
                                R.color.colorLightGrey,
                                DrawableSpec.CornerRadius()
                            )
                        ).createDrawable()

                        setOnClickListener { value.onClick() }
                    }

                    else -> {}
                }
            }
        }

    private var gpsAbsent = false

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // The bundle becomes this view's whole saved state, so the parent's Parcelable goes inside
        // it under superstate and is omitted when null.
        val bundle = bundleOf("isGpsAbsent" to gpsAbsent)
        if (superState != null) {
            bundle.putPair("superstate" to superState)
        }
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // If the restored object is not a Bundle, superState is null and gpsAbsent keeps its
        // value. The keys read here must match those written in onSaveInstanceState.
        val superState = (state as? Bundle)?.getParcelable<Parcelable>("superstate")
        (state as? Bundle)?.let { gpsAbsent = it.getBoolean("isGpsAbsent") }
        // Restoring never reassigns state, so the banner is not rebuilt from gpsAbsent here.
        super.onRestoreInstanceState(superState)
    }
}
