/*
 * Paints press ripples over content and tracks them per touch. addRipple signals every live ripple
 * to finish, registers a new RippleAnimation under its interaction and launches its entry
 * animation, and the entry is dropped when that coroutine ends. fadeOut finishes one ripple.
 * drawIndication reads the map on each frame and paints every ripple from its animation progress.
 */
package unnamed

import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class  CommonRippleIndicationInstance(
    private val bounded: Boolean,
    private val radius: Float,
    color: MutableValue<Color>,
    rippleAlpha: MutableValue<RippleAlpha>) : BorderedDrawable(rippleAlpha, bounded), RetentionObserver {

    private val color: ReadableValue<Color> = color
    private val rippleAlpha: ReadableValue<RippleAlpha> = rippleAlpha

    /**
     * Live ripples, keyed by the touch that started them; the map is emptied on abandon or cancel.
     */
    private val ripples: StateMap<TouchInteraction, RippleAnimation> = StateMap()

    override fun DrawScopeDelegate.drawIndication() {
        val color = color.value

        // Draw the content first, so that the ripples are drawn on top of it
        drawContent()

        drawBorder(this, radius, color)

        ripples.forEach { (_, ripple) ->
            val rippleAlpha = rippleAlpha.value.pressedAlpha
            // A zero pressed alpha paints nothing, so the ripple is skipped and its geometry stays
            // unresolved.
            if (rippleAlpha == 0f) {
                return@forEach
            }

            val rippleColor = color.withAlpha(rippleAlpha)

            // Resolve the ripple's geometry the first time it is drawn
            if (ripple.startRadius == null) {
                // Geometry uses the size at first draw, so a 200 by 100 area gives a start radius
                // of 60.
                ripple.startRadius = max(size.widthOf(), size.heightOf()) * 0.3f
            }
            if (ripple.targetRadius == null) {
                // A NaN radius takes its target from calculateThumbOffset over the size; any other
                // radius is converted to pixels.
                ripple.targetRadius = if (ripple.radius.isNaN()) {
                    calculateThumbOffset(ripple.bounded, size)
                } else {
                    ripple.radius.toPx()
                }
            }
            if (ripple.origin == null) {
                // addRipple gives unbounded ripples a null origin, so they start at the centre,
                // while bounded ones start at the touch.
                ripple.origin = center
            }
            if (ripple.targetCenter == null) {
                ripple.targetCenter = Offset(size.widthOf() / 2f, size.heightOf() / 2f)
            }

            val alpha =
                if (ripple.finishRequested.value && !ripple.fadedIn.value) {
                    1f
                } else {
                    ripple.alphaAnimation.current
                }
            // With progress 0.5, a start of 60 and a target of 100, the radius is 80.
            val currentRadius = lerp(
                ripple.startRadius!!,
                ripple.targetRadius!!,
                ripple.radiusAnimation.current,
            )
            val currentCenter =
                Offset(
                    lerp(
                        ripple.origin!!.x,
                        ripple.targetCenter!!.x,
                        ripple.centerAnimation.current,
                    ),
                    lerp(
                        ripple.origin!!.y,
                        ripple.targetCenter!!.y,
                        ripple.centerAnimation.current,
                    ),
                )

            // The final alpha is the pressed alpha times the animation alpha, so 0.2 and 0.5 give
            // 0.1.
            val rippleColorWithAlpha = rippleColor.withAlpha(
                rippleColor.alpha * alpha)

            if (ripple.bounded) {
                val width = size.widthOf()
                val height = size.heightOf()
                val drawContext = canvasScope.drawContext
                val previousSize = drawContext.size
                // Bounded ripples are clipped to the size. save and restore keep that clip out of
                // later drawing, and the draw size is put back afterwards.
                drawContext.canvas.save()
                drawContext.transform.clipRect(0f, 0f, width, height, 1)
                drawPainter(
                    color = rippleColorWithAlpha,
                    radius = currentRadius,
                    center = currentCenter,
                )
                drawContext.canvas.restore()
                drawContext.size = previousSize
            } else {
                drawPainter(
                    color = rippleColorWithAlpha,
                    radius = currentRadius,
                    center = currentCenter,
                )
            }
        }
    }

    override fun onAbandon() {
        ripples.clear()
    }

    override fun onCancel() {
     ripples.clear()
    }

    override fun addRipple(interaction: TouchInteraction, scope: CoroutineScope) {
        // finish existing ripples
        ripples.forEach { (_, existingRipple) ->
            existingRipple.finishRequested.value = true
            existingRipple.finishSignal.emit(Unit)
        }

        val origin = if (bounded) interaction.position else null

        val rippleAnimation =
            RippleAnimation(origin, radius, bounded)
        ripples[interaction] = rippleAnimation
        scope.launch {
            try {
                rippleAnimation.animateIn()
            } finally {
                // The finally removes the entry whether animateIn completes or the scope is
                // cancelled.
                ripples.remove(interaction)
            }
        }
    }

    override fun onRemoved() {
    }

    override fun fadeOut(interaction: TouchInteraction) {
        // An interaction with no live ripple is ignored.
        val ripple = ripples[interaction] ?: return
        ripple.finishRequested.value = true
        ripple.finishSignal.emit(Unit)
    }
}
