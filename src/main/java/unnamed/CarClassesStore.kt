/*
 * Loads car classes from the server, either as a Serializable or as a CarClass list.
 */
package unnamed

import java.io.Serializable
import telsanix.client.domain.carclasses.CarClass

/**
 * The firm's car classes (tariffs) as the server lists them; CarClassMapper reads them from
 * order/get/car_classes.
 */
interface CarClassesStore {
    suspend fun loadCarClasses(): Serializable

    suspend fun fetchCarClasses(): List<CarClass>
}
