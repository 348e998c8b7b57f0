/*
 * Four RouteStepType constants wrapping the integers 0 through 3, in order.
 */
package unnamed

interface RouteStepTypes {
    object Values {
        val first = RouteStepType(0)
        val second = RouteStepType(1)
        val third = RouteStepType(2)
        val fourth = RouteStepType(3)
    }
}
