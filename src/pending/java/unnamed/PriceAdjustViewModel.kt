package unnamed

import android.os.Parcelable
import java.io.Serializable
import kotlin.math.absoluteValue
import kotlinx.parcelize.Parcelize

class PriceAdjustViewModel(
    val settingsService: SettingsService,
    val newOrderService: NewOrderService,
    val currentOrdersService: CurrentOrdersService,
    initialPrice: Int,
    val mode: Mode
) : BaseViewModel() {

    val state: MutableValueFlow<PriceAdjustState>
    val events: EventFlow<DialogState>

    init {
        val configStep = settingsService.regulatorConfig().value.minValue
        val configBase = settingsService.regulatorConfig().value.maxValue
        // The step is at least 1, even when the setting is zero or negative.
        val min = maxOf(1, configStep)

        // lowest selectable price from the settings; the range reaches a hundred steps above it
        val increase = configBase + (configBase % configStep).absoluteValue
        val max = min * 100 + increase
        // Keeps the initial price inside the selectable range.
        val initial = clamp(initialPrice, increase, max)
        state = mutableValueFlowOf(
            PriceAdjustState(
                title = localizedStrings().get("additionalPrice"),
                increaseDescription = localizedStrings().get("regulatorDescript"),
                decreaseDescription = if (increase < 0) localizedStrings().get("regulatorDescript2") else null,
                applyButton = localizedStrings().get("accept"),
                minValue = increase,
                step = min,
                maxValue = max,
                initialValue = initial
            )
        )
        events = eventFlow()
    }

    suspend fun applyPrice(
        price: Int
    ) {
        // An active order takes the price through the new-order price channel as a Double; a
        // passive one refreshes nearby drivers on the background dispatcher.
        when (mode) {
            is Mode.ActiveMode -> {
                newOrderService.priceChannel().emit(price.toDouble())
            }
            is Mode.PassiveMode -> {
                runOn(TaskDispatchers.background) {
                    currentOrdersService.refreshDriversNear(price)
                }
            }
        }
        // The dialog is closed after applying, in both modes.
        events.emit(DialogState.NoDialogState)
    }

    /**
     * Parcelable and Serializable so the mode can be passed as a screen argument either way.
     */
    sealed class Mode : Parcelable, Serializable {
        @Parcelize
        object PassiveMode : Mode()

        @Parcelize
        object ActiveMode : Mode()
    }

    sealed class DialogState {
        object NoDialogState : DialogState()
        data class AlertDialogState(
            val message: String,
            val yesText: String = localizedStrings().get("yes"),
            val noText: String = localizedStrings().get("no"),
            val positiveClick: () -> Unit
        ) : DialogState() {
            override fun toString(): String =
                "Alert(message=$message, yesText=$yesText, noText=$noText, positiveClick=$positiveClick)"
        }
    }

    data class PriceAdjustState(
        val title: String,
        val increaseDescription: String,
        val decreaseDescription: String?,
        val applyButton: String,
        val minValue: Int,
        val step: Int,
        val maxValue: Int,
        val initialValue: Int
    ) {
        override fun toString(): String =
            "State(title=$title, increaseDescription=$increaseDescription, " +
                "decreaseDescription=$decreaseDescription, applyButton=$applyButton, minValue=$minValue, " +
                "step=$step, maxValue=$maxValue, initialValue=$initialValue)"

        companion object {
            // sample state with built-in texts
            private val preview = PriceAdjustState(
                "\u0414\u043e\u0431\u0430\u0432\u043e\u0447\u043d\u0430\u044f \u0441\u0442\u043e\u0438\u043c\u043e\u0441\u0442\u044c",
                "\u0425\u043e\u0442\u0438\u0442\u0435 \u0443\u0435\u0445\u0430\u0442\u044c \u0431\u044b\u0441\u0442\u0440\u0435\u0435? \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u0446\u0435\u043d\u0443, \u0447\u0442\u043e\u0431\u044b \u0441\u0438\u043b\u044c\u043d\u0435\u0435 \u0437\u0430\u0438\u043d\u0442\u0435\u0440\u0435\u0441\u043e\u0432\u0430\u0442\u044c \u0432\u043e\u0434\u0438\u0442\u0435\u043b\u0435\u0439",
                "\u0418\u043b\u0438 \u0441\u043d\u0438\u0437\u044c\u0442\u0435 \u0446\u0435\u043d\u0443, \u0435\u0441\u043b\u0438 \u0436\u0435\u043b\u0430\u0435\u0442\u0435 \u043f\u043e\u043f\u0440\u043e\u0431\u043e\u0432\u0430\u0442\u044c \u0443\u0435\u0445\u0430\u0442\u044c \u0434\u0435\u0448\u0435\u0432\u043b\u0435",
                "\u041f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c",
                -50,
                25,
                250,
                75
            )
        }
    }
}
