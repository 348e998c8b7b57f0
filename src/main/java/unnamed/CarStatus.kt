/*
 * The two car states a CarStatusListener is notified with.
 */
package unnamed

enum class CarStatus {
    CarIsFound,
    CarIsArrived,
}
