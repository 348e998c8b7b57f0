/*
 * Helpers driven by the order card: they change its title during the car search, show the driver's
 * waiting time, and hold the animators for the progress sweep and the price-button pulse. Each one
 * keeps its coroutine job or animator in a field, so the card can cancel or restart it.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import com.calrarex.appconfig.core.localization.WordCase
import java.time.Duration
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import telsanix.client.main.order_view.impl.OrderViewImpl

/** The card's title while a car is searched: one of the search titles, another at each change. */
class TitleSearchCarChangeTimer(val orderView: OrderViewImpl) {
    var job: Job? = null
    /** A queued title change; cancelled when the search ends. */
    var pendingJob: Job = Job()

    /**
     * Built anew on every read, so the titles follow the current language and the service name
     * from the settings.
     */
    private val titles: List<String>
        get() = listOf(
            Localization.get("current-orders", "searchingCar"),
            Localization.format("current-orders", "carSearch", orderView.settingsService.toWordCase(WordCase.GENITIVE)),
        )

    fun modifyTitleWhileSearchCar() {
        val others = titles.filter { it != orderView.binding.title.text.toString() }
        // An empty title gets the first one; otherwise a random title other than the one shown is
        // picked. With two titles the text therefore alternates, and others.random() needs at
        // least one title that differs from the shown one.
        orderView.binding.title.text = if (orderView.binding.title.text.isNullOrEmpty()) titles.first() else others.random()
    }
}

/** The driver's waiting on the spot: the time left of the free wait, then the paid time. */
class DriverTimeOnTheSpotTimer(val orderView: OrderViewImpl) {
    var job: Job? = null

    /** The subtitle counts down to paidFrom ("free waiting 04:59"), then up from it ("paid waiting 00:12"). */
    fun updateTime(paidFrom: LocalDateTime) {
        // Positive before paidFrom and negative after it; at exactly paidFrom the free wait still
        // shows, as 00:00.
        val left = Duration.between(LocalDateTime.now(), paidFrom)
        val seconds = Math.abs(left.seconds)
        // For example, 299 s left gives 04:59 and 12 s past gives 00:12. Minutes are not capped,
        // so 3725 s gives 62:05.
        val time = "%02d:%02d".format(seconds / 60, seconds % 60)
        orderView.binding.subtitle.text = Localization.format(
            "current-orders",
            if (left.isNegative) "paidWaiting" else "freeWaiting",
            time,
        )
    }
}

/** The search's progress bar sweep. */
class LinearProgressBarAnimator(val orderView: OrderViewImpl) {
    var animator: ValueAnimator? = null
}

/** The raise-the-price button's pulse while raising the price is offered. */
class ChangePriceAnimation(val orderView: OrderViewImpl) {
    /**
     * Created on first use and then reused. The set's 1000 ms applies to both scale animators,
     * which repeat until the set is cancelled.
     */
    val changePriceAnimator: AnimatorSet by lazy {
        val fab = orderView.binding.changePrice.fab
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(fab, "scaleX", 1f, 1.15f, 1f).apply { repeatCount = ValueAnimator.INFINITE },
                ObjectAnimator.ofFloat(fab, "scaleY", 1f, 1.15f, 1f).apply { repeatCount = ValueAnimator.INFINITE },
            )
            duration = 1000L
        }
    }
}
