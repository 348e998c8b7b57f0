/*
 * Provides row measure policies and reuses one shared default for start arrangement with
 * vertically centered alignment. rowMeasurePolicy keeps its policy in the composer's remembered
 * slot, so a new policy is built only when the arrangement or alignment changes.
 */
package unnamed

import kotlin.jvm.internal.Lambda

object RowMeasurePolicies {
	val defaultRowPolicy: RowColumnPolicy =
		rowColumnMeasurePolicy(
			0f,
			CrossAxisAlignment.Vertical(Alignments.centerVertically),
			LayoutOrientation.Horizontal,
			SizeMode.Wrap,
			RowPlacement
		)

	fun rowMeasurePolicy(
		horizontalArrangement: ArrangementSpec.Horizontal,
		verticalAlignment: AlignmentSpec.Vertical,
		composer: ComposerState
	): MeasurePolicy {
		composer.startGroup(-837807694)

		// the policy is remembered per arrangement and alignment
		composer.startGroup(511388516)
		val changed = composer.changed(horizontalArrangement) or composer.changed(verticalAlignment)
		var policy = composer.rememberedValue()
		// Rebuilds when either input changed or when nothing is remembered yet, which the Empty
		// sentinel signals.
		if (changed || policy === ComposerState.Empty) {
			policy =
				if (horizontalArrangement == ArrangementSpec.Start && verticalAlignment == Alignments.centerVertically) defaultRowPolicy
				else rowColumnMeasurePolicy(
					horizontalArrangement.spacing,
					CrossAxisAlignment.Vertical(verticalAlignment),
					LayoutOrientation.Horizontal,
					SizeMode.Wrap,
					ArrangedPlacement(horizontalArrangement)
				)
			composer.updateRememberedValue(policy)
		}
		composer.endGroup()
		val result = policy as MeasurePolicy
		// Closes the outer group, matching the first startGroup so the groups stay balanced.
		composer.endGroup()
		return result
	}

	/**
	 * Places children with start arrangement.
	 */
	object RowPlacement : Lambda<Unit>(5), (Int, IntArray, LayoutDirection, Density, IntArray) -> Unit {
		override fun invoke(totalSize: Int, size: IntArray, layoutDirection: LayoutDirection, density: Density, outPosition: IntArray) {
			ArrangementSpec.Start.arrange(totalSize, density, layoutDirection, size, outPosition)
		}
	}
}
