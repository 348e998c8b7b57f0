/*
 * Declares an abstract subtype of BaseElement that adds no members.
 */
package unnamed

abstract class AbstractBase : BaseElement()
