/*
 * Provider holding a function that computes a Dimension from a RequestQueue.
 */
package unnamed

class DimensionSpec(val baseDimension: (RequestQueue) -> Dimension) : DimensionProvider
