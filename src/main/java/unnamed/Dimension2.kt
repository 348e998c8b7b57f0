/*
 * Names the two axes of a size, width and height, as enum constants.
 */
package unnamed

internal enum class Dimension2 {
  Width,

  Height
}
