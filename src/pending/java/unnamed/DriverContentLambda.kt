/*
 * A two-argument composable callback that renders DriverContent for a captured driver and content,
 * always setting the lowest bit of the stored change flags.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda
import telsanix.client.domain.drivers.Driver

internal class DriverContentLambda(
    private val driver: Driver, private val content: () -> Unit,
    private val changedFlags: Int
) : Lambda(2), Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        DriverComposables.DriverContent(driver, content, p1, changedFlags or 1)
    }

}
