/*
 * Names the two axes, width and height, as two enum constants.
 */
package unnamed

enum class Dimension { Width, Height }
