/*
 * Names the two intrinsic size choices, Min and Max, as an enum.
 */
package unnamed

enum class IntrinsicSize {

    Min,
    Max
}
