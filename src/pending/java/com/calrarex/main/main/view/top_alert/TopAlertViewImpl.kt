/*
 * Shows a banner whose look and click action come from a TopAlertState: connection lost,
 * connection restored, return to the current order, blocked, or no GPS. setState stores the state
 * and hides the whole view only for Hidden. For the other states it restyles the title, subtitle,
 * arrow and background, and then sets or clears the click listener. The gpsAbsent flag taken from
 * NoGps is the only own value kept in saved instance state, packed in a Bundle with the parent's
 * state.
 */
package com.calrarex.main.main.view.top_alert

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import unnamed.ArgumentDelegates
import unnamed.BackgroundSpec
import unnamed.ContextUtils
import unnamed.MainViewTopAlertBinding
import unnamed.TopAlertState
import unnamed.UiUtils
import unnamed.ViewLookup
import unnamed.ViewModelScopes

import telsanix.taxi.isq.R

class TopAlertViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private val binding: MainViewTopAlertBinding

    /**
     * Readable from outside but changed only through setState.
     */
    var state: TopAlertState = TopAlertState.ConnectionLost
        private set

    private var gpsAbsent = false

    init {
        // Inflated straight into this layout, so the lookups below search this view's children.
        ContextUtils.layoutInflater(context).inflate(R.layout.main_view_top_alert, this)

        val arrow: AppCompatImageView? = ViewLookup.findChildView(this, R.id.arrow)
        val subtitle: TextView? = ViewLookup.findChildView(this, R.id.subtitle)
        val title: TextView? = ViewLookup.findChildView(this, R.id.title)
        // Throws with the name of the first missing view, checked in the order arrow, subtitle,
        // title.
        if (arrow == null || subtitle == null || title == null) {
            val missingId = when {
                arrow == null -> R.id.arrow
                subtitle == null -> R.id.subtitle
                else -> R.id.title
            }
            val resourceName = getResources().getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
        binding = MainViewTopAlertBinding(
            this,
            arrow,
            subtitle,
            title,
            1
        )
    }

    /**
     * Returns a Bundle in place of the parent's state: isGpsAbsent is always written, and the
     * parent's state is added under "superstate" only when it is non-null.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()

        val bundle = ViewModelScopes.bundleOf(
            Pair("isGpsAbsent", gpsAbsent)
        )
        if (superState != null) {
            UiUtils.put(bundle, Pair("superstate", superState))
        }
        return bundle
    }

    /**
     * Unpacks what onSaveInstanceState wrote. A state that is not a Bundle leaves gpsAbsent
     * unchanged and passes null to the parent.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as? Bundle
        var superState: Parcelable? = null
        if (bundle != null) superState = bundle.getParcelable("superstate")
        if (state is Bundle) {
            gpsAbsent = (state as Bundle).getBoolean("isGpsAbsent")
        }
        super.onRestoreInstanceState(superState)
    }

    fun setState(value: TopAlertState) {
        state = value
        // Hidden has no branch below, so it only hides the view and keeps the previous texts,
        // colors and listener.
        isVisible = value !is TopAlertState.Hidden
        val title = binding.title as TextView
        val subtitle = binding.subtitle as TextView
        when (value) {
            is TopAlertState.ConnectionLost -> {
                binding.arrow.isVisible = false
                binding.subtitle.isVisible = false
                title.text = "Потеряно соединение с сервером"
                title.setTextColor(ContextUtils.color(context, R.color.colorLightBackground))
                title.textSize = 16.0f
                // Each visible case sets its own background: the two connection cases use plain
                // fills, red for lost and green for restored.
                background = BackgroundSpec
                    .Filled(R.color.colorRed, null)
                    .toDrawable()
                // Status-only banners clear any listener left by an earlier clickable state.
                setOnClickListener(null)
            }
            is TopAlertState.ConnectionRestored -> {
                binding.arrow.isVisible = false
                binding.subtitle.isVisible = false
                title.textSize = 16.0f
                title.setTextColor(ContextUtils.color(context, R.color.colorLightBackground))
                title.text = ArgumentDelegates.instance().text("connectionRestored")
                background = BackgroundSpec
                    .Filled(R.color.colorGreen, null)
                    .toDrawable()
                setOnClickListener(null)
            }
            is TopAlertState.ReturnToCurrentOrder -> {
                binding.arrow.isVisible = false
                title.textSize = 16.0f
                binding.subtitle.isVisible = false
                title.setTextColor(ContextUtils.color(context, R.color.colorLightBackground))
                title.text = ArgumentDelegates.instance().text("returnToCurrentOrder")
                background = BackgroundSpec
                    .Filled(R.color.colorGreen, null)
                    .toDrawable()
                // A click calls the captured state's own callback; the next setState either
                // replaces this listener or clears it.
                setOnClickListener { value.onClick() }
            }
            is TopAlertState.Blocked -> {
                // Blocked and NoGps share the light bordered background, a bold dark title and a
                // visible arrow; they differ in the subtitle and the texts.
                binding.arrow.isVisible = true
                title.textSize = 17.0f
                title.typeface = Typeface.create(ContextUtils.font(context, R.font.ios_text), Typeface.BOLD)
                binding.subtitle.isVisible = false
                title.setTextColor(ContextUtils.color(context, R.color.colorDarkBackground))
                title.text = ArgumentDelegates.instance().text("youAreBlocked")
                background = BackgroundSpec
                    .Filled(
                        R.color.colorLightBackground,
                        BackgroundSpec.Border(R.color.colorLightGrey, BackgroundSpec.Edges())
                    )
                    .toDrawable()
                setOnClickListener { value.onClick() }
            }
            is TopAlertState.NoGps -> {
                // This is the only branch that updates gpsAbsent, which onSaveInstanceState later
                // saves.
                gpsAbsent = value.gpsAbsent
                binding.arrow.isVisible = true
                title.textSize = 17.0f
                subtitle.textSize = 14.0f
                // NoGps is the only case that shows the subtitle; every other visible case hides
                // it.
                binding.subtitle.isVisible = true
                title.setTextColor(ContextUtils.color(context, R.color.colorDarkBackground))
                title.typeface = Typeface.create(ContextUtils.font(context, R.font.ios_text), Typeface.BOLD)
                subtitle.setTextColor(ContextUtils.color(context, R.color.colorDarkBackground))
                title.text = ArgumentDelegates.instance().text("noGPSPermission")
                subtitle.text = ArgumentDelegates.instance().text("unableToDetectLocation")
                background = BackgroundSpec
                    .Filled(
                        R.color.colorLightBackground,
                        BackgroundSpec.Border(R.color.colorLightGrey, BackgroundSpec.Edges())
                    )
                    .toDrawable()
                setOnClickListener { value.onClick() }
            }
        }
    }
}
