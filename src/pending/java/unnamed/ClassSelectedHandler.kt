/*
 * Function object that passes the chosen car class to the main fragment's selectCarClass.
 */
package unnamed

import telsanix.client.domain.carclasses.CarClass
import telsanix.client.main.MainFragment

class ClassSelectedHandler(private val fragment: MainFragment) : (CarClass) -> Unit {

    override fun invoke(clazz: CarClass) {
        fragment.selectCarClass(clazz)
    }
}
