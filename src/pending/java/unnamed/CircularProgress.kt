/*
 * Draws an indeterminate circular spinner as a restartable composable. It records which of
 * modifier, color and stroke width changed, fills in omitted values from the theme and progress
 * defaults, then draws one arc on a fixed-size canvas. A single remembered repeating transition
 * drives four infinite animations, and the draw lambda reads them on every frame. Ending the
 * restart group registers a scope that calls the function again with the resolved values and bit 1
 * set in changed.
 */
package unnamed

import kotlin.math.abs
import kotlin.math.max

object CircularProgress {

  /**
   * Displays an indeterminate circular progress indicator.
   *
   * @param modifier The modifier to apply to the circular progress indicator.
   * @param color The color of the circular progress indicator.
   * @param strokeWidth The stroke width of the circular progress indicator.
   */
  fun CircularProgress(
    modifier: UiModifier?,
    color: Long,
    strokeWidth: Float,
    parentComposer: UiComposer,
    changed: Int,
    defaults: Int
  ) {
    var currentModifier = modifier
    var currentColor = color
    var currentStrokeWidth = strokeWidth
    var dirty = changed
    val composer = parentComposer.startRestartGroup(-392089979)
    // Bits 1, 2 and 4 of defaults mark modifier, color and stroke width as omitted. An omitted
    // value is marked settled in dirty instead of being compared.
    val modifierDefault = defaults and 1
    if (modifierDefault != 0) {
      dirty = changed or 6
    } else if ((changed and 0xe) == 0) {
      dirty = (if (composer.changed(modifier)) 4 else 2) or changed
    }
    if ((changed and 0x70) == 0) {
      dirty = dirty or (if ((defaults and 2) == 0 && composer.changed(color)) 32 else 16)
    }
    val strokeWidthDefault = defaults and 4
    if (strokeWidthDefault != 0) {
      dirty = dirty or 0x180
    } else if ((changed and 0x380) == 0) {
      dirty = dirty or (if (composer.changed(strokeWidth)) 256 else 128)
    }
    // The 0x2db mask keeps the change bits of all three parameters, and 146 is 2 + 16 + 128,
    // meaning all three reported unchanged. In that case the body is skipped while the composer
    // allows it.
    if ((dirty and 0x2db) == 146 && composer.isSkipping()) {
      composer.skipToGroupEnd()
    } else {
      composer.startDefaults()
      // Only the restart scope below sets bit 1 of changed, so on a restart the already resolved
      // defaults are reused unless the composer marks them invalid.
      if ((changed and 1) != 0 && !composer.isDefaultsInvalid()) {
        composer.skipToGroupEnd()
      } else {
        if (modifierDefault != 0) {
          currentModifier = UiModifier.Empty
        }
        if ((defaults and 2) != 0) {
          currentColor = (composer.consume(ThemeLocals.colors) as ThemeColors).primary()
        }
        if (strokeWidthDefault != 0) {
          currentStrokeWidth = ProgressDefaults.strokeWidth
        }
      }
      composer.endDefaults()
      val density = composer.consume(UiLocals.density) as ScreenDensity
      val stroke = StrokeStyle(density.toPx(currentStrokeWidth), 0f, 2, 0, 26)

      composer.startReplaceableGroup(353815743)
      composer.startReplaceableGroup(-3687241)
      // The transition is created once and kept in the composer's slot, so recompositions reuse
      // the same running animations.
      var remembered = composer.rememberedValue()
      if (remembered === UiComposer.Empty) {
        remembered = RepeatingTransition()
        composer.updateRememberedValue(remembered)
      }
      composer.end(false)
      val transition = remembered as RepeatingTransition
      transition.run(composer, 8)
      composer.end(false)

      val rotation = TransitionAnimations.animateValue(
        transition, 0, 5, VectorConverters.intConverter,
        ComposeSupport.infiniteRepeatable(ComposeSupport.tween(6660, Easings.Linear, 2)), composer
      )
      val baseRotation = TransitionAnimations.animateFloat(
        transition, 286f,
        ComposeSupport.infiniteRepeatable(ComposeSupport.tween(1332, Easings.Linear, 2)), composer
      )
      val startAngle = TransitionAnimations.animateFloat(
        transition, 290f,
        ComposeSupport.infiniteRepeatable(ComposeSupport.keyframes(SpinnerStartKeyframes)), composer
      )
      val endAngle = TransitionAnimations.animateFloat(
        transition, 290f,
        ComposeSupport.infiniteRepeatable(ComposeSupport.keyframes(SpinnerEndKeyframes)), composer
      )

      val canvasModifier = SizeModifiers.size(
        SemanticsModifiers.semantics(currentModifier!!, true, ProgressSemantics),
        SPINNER_SIZE
      )
      val arcStrokeWidth = currentStrokeWidth
      val arcColor = currentColor
      CanvasComposables.canvas(canvasModifier, { drawScope ->
        val currentRotationAngle = rotation.value * 216f % 360f
        // The sweep is the gap between the two keyframed angles, which opens and then closes
        // within each 1332 ms cycle.
        val sweep = abs(startAngle.value - endAngle.value)
        val offset = baseRotation.value + (currentRotationAngle + -90f)
        val arcStart = endAngle.value + offset
        val half = 2f
        // Insetting the arc by half the stroke keeps the whole stroke inside the canvas; a 100 px
        // canvas with an 8 px stroke gives an offset of 4 and a 92 px arc box.
        val diameterOffset = stroke.width / half
        val arcDimen = Sizes.minDimension(drawScope.size()) - half * diameterOffset
        // Clamping the sweep to at least 0.1 degrees still draws a dot when the two angles meet.
        drawScope.drawArc(
          arcColor,
          // shift the start by the stroke's angular width so the cap stays inside the sweep
          arcStart + arcStrokeWidth / (SPINNER_SIZE / half) * 57.29578f / 2f,
          max(sweep, 0.1f),
          GraphicsUtils.offset(diameterOffset, diameterOffset),
          Geometry.size(arcDimen, arcDimen),
          1f,
          stroke,
          null,
          3
        )
      }, composer, 0)
    }
    composer.endRestartGroup()?.updateScope { nextComposer, _ ->
      CircularProgress(currentModifier, currentColor, currentStrokeWidth, nextComposer, changed or 1, defaults)
    }
  }


  /**
   * The end angle reaches 0 at 666 ms using the shared easing and 290 at 1332 ms, so it trails the
   * start angle.
   */
  object SpinnerEndKeyframes : (KeyframesSpec.Config) -> Unit {
    override fun invoke(keyframes: KeyframesSpec.Config) {
      keyframes.durationMillis = 1332 // duration

      keyframes.at(666, 0f).easing = EASING

      keyframes.at(keyframes.durationMillis, 290f)
    }
  }

  /**
   * The start angle eases from 0 to 290 within the first 666 ms of the same 1332 ms cycle.
   */
  object SpinnerStartKeyframes : (KeyframesSpec.Config) -> Unit {
    override fun invoke(keyframes: KeyframesSpec.Config) {
      keyframes.durationMillis = 1332 // duration

      keyframes.at(0, 0f).easing = EASING

      keyframes.at(666, 290f)
    }
  }


  val EASING = EasingCurve(0.2f)

  /**
   * Fixed canvas size, also used as the diameter when the stroke width is turned into an angular
   * shift of the arc start.
   */
  val SPINNER_SIZE = 40f
}
