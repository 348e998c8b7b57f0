/*
 * A no-argument callback that always passes DeliveryType.Black to onSelect.
 */
package unnamed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ThemeSelectedAction(
    val onSelect: (DeliveryType) -> Unit,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        onSelect(DeliveryType.Black)
    }
}
