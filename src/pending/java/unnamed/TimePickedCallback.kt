/*
 * When a time is picked, launches TimeUpdateContinuation in the owner's scope with the picked hour
 * and minute.
 */
package unnamed

import kotlinx.datetime.LocalTime
import kotlin.jvm.internal.Lambda as LambdaBase

class TimePickedCallback(val owner: TimeSelectionModel) : LambdaBase<Unit>(1), Function1<LocalTime, Unit> {

    override fun invoke(time: LocalTime) {
        val owner = this.owner
        val hourOfDay = time.hour
        val minute = time.minute
        // Mask 3: default context and start mode
        CoroutineBuilders.launch(owner.scope, null, null, TimeUpdateContinuation(owner, hourOfDay, minute, null), 3)
    }
}
