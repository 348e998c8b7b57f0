/*
 * Holds marker flags and a driver-search state, and on each updateVisibility call works out which
 * of three views show. It also copies the picking flag onto the ChupaChupsView and, when the
 * duration label shows, replays a short scale animation and fills the label with styled text.
 * Callers set isLoading, isPicking, isDisabled and state first, then call updateVisibility,
 * because nothing reacts to the fields by itself.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import android.widget.ImageView
import telsanix.client.core.widgets.ChupaChupsView
import unnamed.DriverSearch.Status
import unnamed.SpanBuilder.Span

/**
 * Управляет видимостью и анимацией элементов маркера.
 *
 * ## Логика видимости:
 * - [primaryView] виден, если идёт поиск и нет загрузки, блокировки и выбора местоположения
 * - [iconView] виден в состоянии Idle, а также при загрузке, блокировке или выборе местоположения
 * - [durationText] виден, если нет загрузки, блокировки и выбора местоположения,
 *   а состояние не Idle и не Searching (отображается время подъезда)
 */
class MarkerViewBinder(
    val chupaChupsView: ChupaChupsView,
    val primaryView: AppCompatImageView,
    val iconView: ImageView,
    val durationText: TextView,
) {
    var isLoading = false
    var isPicking = false
    var isDisabled = false
    var state: Status.State = Status.State.Idle

    /**
     * Scales only the duration label, from 0.8 up to 1 over 150 ms.
     */
    val animator: ValueAnimator =
        ValueAnimator.ofFloat(0.8f, 1f)
            .apply {
                duration = 150
                addUpdateListener {
                    val scale = it.animatedValue as Float
                    durationText.scaleX = scale
                    durationText.scaleY = scale
                }
            }

    fun updateVisibility() {
        // Picking is written only when it differs from the view's current value.
        if (isPicking && !chupaChupsView.picking) {
            chupaChupsView.picking = true
        } else if (!isPicking && chupaChupsView.picking) {
            chupaChupsView.picking = false
        }
        primaryView.visibility = if (
            isLoading || state != Status.State.Searching || isDisabled || isPicking
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The icon is hidden only when no flag is set and the state is not Idle. For example,
        // Searching with no flags hides it, while loading in any state shows it.
        iconView.visibility = if (!isLoading && !isDisabled && !isPicking && state != Status.State.Idle)
            View.GONE
        else
            View.VISIBLE

        val isDurationVisible =
            !isLoading && !isDisabled && !isPicking && (state != Status.State.Idle && state != Status.State.Searching)
        durationText.visibility = if (isDurationVisible) View.VISIBLE else View.GONE

        // Cancelling first makes every visible update restart the animation from 0.8, and stops it
        // when the label hides.
        animator.cancel()
        if (isDurationVisible) {
            animator.start()
            // Only a Found state carries a duration. The text is kept only if
            // duration.toIntOrZero() is positive and the formatted string splits into exactly two
            // lines, for example "5\nmin" gives "5" and "min".
            val duration = (state as? Status.State.Found)?.duration
            // This local list shadows the durationText view, so the view is reached as
            // this.durationText below.
            val durationText = CoroutineScopes.strings()
                .getString("driverDurationMarker", (duration ?: -10).toString())
                .takeIf { duration.toIntOrZero() > 0 }
                ?.split("\n")
                ?.takeIf { it.size == 2 }

            // Any failed check leaves the label visible and animating, but with empty text.
            if (durationText == null) {
                this.durationText.text = ""
                return
            }

            // The first line is drawn at 1.8 times size, the line break at 1.1 times, and the
            // second line with no spans.
            val spanBuilder = SpanBuilder()
            spanBuilder.append(durationText[0], listOf(Span.Normal, Span.RelativeSize(1.8f)))
            spanBuilder.append("\n", listOf(Span.Normal, Span.RelativeSize(1.1f)))
            spanBuilder.append(durationText[1], emptyList())

            this.durationText.text = spanBuilder.spanned
        }
    }
}
