/*
 * Writes an order's wait-time text into the order view. Before the given time it shows the
 * free-wait label, and afterwards the paid-wait label, each formatted with the whole-second gap
 * between now and that time.
 */
package unnamed

import android.widget.TextView
import java.time.Duration
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import telsanix.client.main.order_view.impl.OrderViewImpl

class WaitTimeUpdater(private val orderView: OrderViewImpl) {
    var timer: Job? = null
    fun updateWaitTime(time: LocalDateTime) {
        val now = LocalDateTime.now()
        val (start, end) = orderedPair(now, time)
        val duration = Duration.between(start, end)
        val seconds = duration.seconds
        // At exactly the given time isBefore is false, so the paid-wait label is shown.
        if (now.isBefore(time))
            orderView.binding.z.text = Localization.format(
                "current-orders",
                "freeWaitTime",
                formatDuration(Duration.ofSeconds(seconds), if (totalMinutes(Duration.ofHours(seconds)) / 60 > 0) {
                    "HH:mm:ss"
                } else {
                    "mm:ss"
                }
                )
            )
        else
            orderView.binding.z.text = Localization.format(
                "current-orders",
                "paidWaitTime",
                formatDuration(Duration.ofSeconds(seconds), if (totalMinutes(Duration.ofHours(seconds)) / 60 > 0) {
                    "HH:mm:ss"
                } else {
                    "mm:ss"
                })
            )
    }
}
