/*
 * Groups eight intrinsic-size functions, each taking the children, an available size and a
 * spacing, and returning one size computed by intrinsicSize. Every object passes intrinsicSize two
 * lambdas and two LayoutOrientation values. The first lambda asks a child for its width or height
 * given a cross size, and the second asks for the other dimension given a main size. The objects
 * differ only in min versus max intrinsics, in whether width or height is queried first, and in
 * whether the second orientation matches the first, so the eight cover each combination once. The
 * public vals re-export them under other names.
 */
package unnamed

import androidx.compose.ui.layout.IntrinsicMeasurable

object MeasurePolicies {
    /**
     * These aliases do not follow the object names. For example, FlowRowPolicy is
     * HorizontalPairMeasurePolicy and ColumnRowPolicy is RowColumnMeasurePolicy, so check the
     * target before choosing one.
     */
    val ColumnRowSpacedPolicy = ColumnRowMeasurePolicy
    val RowColumnSpacedPolicy = ColumnRowPairMeasurePolicy
    val ColumnRowPolicy = RowColumnMeasurePolicy
    val RowColumnPolicy = VerticalPairMeasurePolicy
    val FlowRowPolicy = HorizontalPairMeasurePolicy
    val FlowColumnPolicy = FlowColumnMeasurePolicy
    val HorizontalWrapPolicy = HorizontalWrapMeasurePolicy
    val VerticalWrapPolicy = VerticalWrapMeasurePolicy


    /**
     * Implements the function type so it can be passed wherever a (List<IntrinsicMeasurable>, Int,
     * Int) -> Int is expected. It queries min width given height, then min height given width,
     * with orientations Horizontal then Vertical.
     */
    object HorizontalWrapMeasurePolicy : (List<IntrinsicMeasurable>, Int, Int) -> Int {
        override fun invoke(measurables: List<IntrinsicMeasurable>, size: Int, spacing: Int): Int = intrinsicSize(
            measurables,
            { measurable, crossSize -> measurable.minIntrinsicWidth(crossSize) },
            { measurable, mainSize -> measurable.minIntrinsicHeight(mainSize) },
            size,
            spacing,
            LayoutOrientation.Horizontal,
            LayoutOrientation.Vertical
        )
    }

    /**
     * Like HorizontalWrapMeasurePolicy, but with Horizontal as both orientations.
     */
    object HorizontalPairMeasurePolicy : (List<IntrinsicMeasurable>, Int, Int) -> Int {
        override fun invoke(measurables: List<IntrinsicMeasurable>, size: Int, spacing: Int): Int = intrinsicSize(
            measurables,
            { measurable, crossSize -> measurable.minIntrinsicWidth(crossSize) },
            { measurable, mainSize -> measurable.minIntrinsicHeight(mainSize) },
            size,
            spacing,
            LayoutOrientation.Horizontal,
            LayoutOrientation.Horizontal
        )
    }

    /**
     * Uses max intrinsics, width given height and then height given width, with Horizontal then
     * Vertical.
     */
    object RowColumnMeasurePolicy : (List<IntrinsicMeasurable>, Int, Int) -> Int {
        override fun invoke(measurables: List<IntrinsicMeasurable>, size: Int, spacing: Int): Int = intrinsicSize(
            measurables,
            { measurable, crossSize -> measurable.maxIntrinsicWidth(crossSize) },
            { measurable, mainSize -> measurable.maxIntrinsicHeight(mainSize) },
            size,
            spacing,
            LayoutOrientation.Horizontal,
            LayoutOrientation.Vertical
        )
    }

    /**
     * Same lambdas as RowColumnMeasurePolicy, but with Horizontal for both orientations.
     */
    object ColumnRowMeasurePolicy : (List<IntrinsicMeasurable>, Int, Int) -> Int {
        override fun invoke(measurables: List<IntrinsicMeasurable>, size: Int, spacing: Int): Int = intrinsicSize(
            measurables,
            { measurable, crossSize -> measurable.maxIntrinsicWidth(crossSize) },
            { measurable, mainSize -> measurable.maxIntrinsicHeight(mainSize) },
            size,
            spacing,
            LayoutOrientation.Horizontal,
            LayoutOrientation.Horizontal
        )
    }

    /**
     * Uses min intrinsics with height queried first, and Vertical for both orientations.
     */
    object VerticalWrapMeasurePolicy : (List<IntrinsicMeasurable>, Int, Int) -> Int {
        override fun invoke(measurables: List<IntrinsicMeasurable>, size: Int, spacing: Int): Int = intrinsicSize(
            measurables,
            { measurable, crossSize -> measurable.minIntrinsicHeight(crossSize) },
            { measurable, mainSize -> measurable.minIntrinsicWidth(mainSize) },
            size,
            spacing,
            LayoutOrientation.Vertical,
            LayoutOrientation.Vertical
        )
    }

    /**
     * Same lambdas as VerticalWrapMeasurePolicy, but the second orientation is Horizontal.
     */
    object FlowColumnMeasurePolicy : (List<IntrinsicMeasurable>, Int, Int) -> Int {
        override fun invoke(measurables: List<IntrinsicMeasurable>, size: Int, spacing: Int): Int = intrinsicSize(
            measurables,
            { measurable, crossSize -> measurable.minIntrinsicHeight(crossSize) },
            { measurable, mainSize -> measurable.minIntrinsicWidth(mainSize) },
            size,
            spacing,
            LayoutOrientation.Vertical,
            LayoutOrientation.Horizontal
        )
    }

    /**
     * Uses max intrinsics with height queried first, and Vertical for both orientations.
     */
    object VerticalPairMeasurePolicy : (List<IntrinsicMeasurable>, Int, Int) -> Int {
        override fun invoke(measurables: List<IntrinsicMeasurable>, size: Int, spacing: Int): Int = intrinsicSize(
            measurables,
            { measurable, crossSize -> measurable.maxIntrinsicHeight(crossSize) },
            { measurable, mainSize -> measurable.maxIntrinsicWidth(mainSize) },
            size,
            spacing,
            LayoutOrientation.Vertical,
            LayoutOrientation.Vertical
        )
    }

    /**
     * Same lambdas as VerticalPairMeasurePolicy, but the second orientation is Horizontal.
     */
    object ColumnRowPairMeasurePolicy : (List<IntrinsicMeasurable>, Int, Int) -> Int {
        override fun invoke(measurables: List<IntrinsicMeasurable>, size: Int, spacing: Int): Int = intrinsicSize(
            measurables,
            { measurable, crossSize -> measurable.maxIntrinsicHeight(crossSize) },
            { measurable, mainSize -> measurable.maxIntrinsicWidth(mainSize) },
            size,
            spacing,
            LayoutOrientation.Vertical,
            LayoutOrientation.Horizontal
        )
    }
}
