/*
 * Its protected constructor passes null to the PlaceholderBase constructor.
 */
package unnamed

class Placeholder protected constructor() : PlaceholderBase(null)
