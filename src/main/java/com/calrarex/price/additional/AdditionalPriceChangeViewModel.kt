/*
 * Holds the added-price screen's state: the range and step, derived once from the regulator
 * settings, the chosen addition, and a stream of dialog events. The screen reads state and
 * additionalPriceBonus and sends Event values to handleEvent. Apply hands the chosen value to
 * AdditionalPriceChangeApplyJob in the view model's scope. applyPrice routes the price by mode and
 * then emits NoDialogState on events.
 */
package com.calrarex.price.additional

import android.os.Parcelable
import java.io.Serializable
import kotlin.math.absoluteValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import unnamed.AdditionalPriceChangeApplyJob
import unnamed.BaseViewModel
import unnamed.CurrentOrdersService
import unnamed.LocalStrings
import unnamed.NewOrderService
import unnamed.SettingsService

/**
 * The price the client adds to an order: to the new one (ActiveMode) or to the current one
 * (PassiveMode), within the firm's regulator (a step and the lowest addition).
 */
class AdditionalPriceChangeViewModel(
    val settingsService: SettingsService,
    val newOrderService: NewOrderService,
    val currentOrdersService: CurrentOrdersService,
    initialPrice: Int,
    val mode: Mode
) : BaseViewModel() {

    /**
     * In this code it is set only in init, so the range stays fixed for the life of the view
     * model.
     */
    val state: MutableStateFlow<PriceAdjustState>
    /**
     * Has no replay and no buffer: emit waits for the current collectors, and an emission made
     * with none is lost.
     */
    val events: MutableSharedFlow<DialogState>

    /** The addition the client has chosen so far. */
    val additionalPriceBonus: MutableStateFlow<Int>

    init {
        // The regulator config is read only here, so later changes to the settings do not move
        // this view model's range.
        val configStep = settingsService.regulatorConfig().value.step
        val configBase = settingsService.regulatorConfig().value.minValue
        // The step is at least 1, even when the setting is zero or negative.
        val min = maxOf(1, configStep)

        // lowest selectable price from the settings; the range reaches a hundred steps above it
        val increase = configBase + (configBase % min).absoluteValue
        // Worked example: with step 25 and lowest -60, -60 % 25 is -10, so the lowest becomes -50
        // and the highest is 25 * 100 - 50 = 2450.
        val max = min * 100 + increase
        // Keeps the initial price inside the selectable range.
        val initial = initialPrice.coerceIn(increase, max)
        // decreaseDescription exists only when the range goes below zero; the screen shows it as a
        // third text.
        state = MutableStateFlow(
            PriceAdjustState(
                title = LocalStrings.get("additionalPrice"),
                increaseDescription = LocalStrings.get("regulatorDescript"),
                decreaseDescription = if (increase < 0) LocalStrings.get("regulatorDescript2") else null,
                applyButton = LocalStrings.get("accept"),
                minValue = increase,
                step = min,
                maxValue = max,
                initialValue = initial
            )
        )
        events = MutableSharedFlow()
        // Starts at the clamped value, the same value stored as initialValue in state.
        additionalPriceBonus = MutableStateFlow(initial)
    }

    /** Steps the chosen addition up or down within the range, or applies it. */
    fun handleEvent(event: Event) {
        // Each step is clamped to the range: with step 25 and highest 250, a value of 240 goes up
        // to 250, not 265.
        val range = state.value
        when (event) {
            Event.Increase -> additionalPriceBonus.value = (additionalPriceBonus.value + range.step).coerceAtMost(range.maxValue)
            Event.Decrease -> additionalPriceBonus.value = (additionalPriceBonus.value - range.step).coerceAtLeast(range.minValue)
            // Apply leaves the value unchanged and returns at once; the work runs in the view
            // model's scope.
            Event.Apply -> scope.launch { AdditionalPriceChangeApplyJob(this@AdditionalPriceChangeViewModel, additionalPriceBonus.value) }
        }
    }

    sealed class Event {
        object Increase : Event()
        object Decrease : Event()
        object Apply : Event()
    }

    suspend fun applyPrice(
        price: Int
    ) {
        // ActiveMode gives the new order its added price; PassiveMode sends it to the firm for the
        // current order, off the main thread.
        when (mode) {
            is Mode.ActiveMode -> {
                // The price goes out as a Double on the new-order service's addedPrice flow.
                newOrderService.addedPrice().emit(price.toDouble())
            }
            is Mode.PassiveMode -> {
                withContext(Dispatchers.IO) {
                    // With no current order nothing is sent, but the dialog is still closed below.
                    currentOrdersService.currentOrder?.let { currentOrdersService.changeAdditionalPrice(it, price.toDouble()) }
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

    /**
     * What the screen's dialog should be: none, or a yes/no alert whose yes runs positiveClick.
     * The yes and no texts default to the localized words.
     */
    sealed class DialogState {
        object NoDialogState : DialogState()
        data class AlertDialogState(
            val message: String,
            val yesText: String = LocalStrings.get("yes"),
            val noText: String = LocalStrings.get("no"),
            val positiveClick: () -> Unit
        ) : DialogState() {
            /**
             * Prints as Alert(...), with each field under its name.
             */
            override fun toString(): String =
                "Alert(message=$message, yesText=$yesText, noText=$noText, positiveClick=$positiveClick)"
        }
    }

    /**
     * The fixed range and texts the screen draws. minValue can be negative, and step is at least
     * 1.
     */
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
        /**
         * Prints as State(...) rather than under the class name.
         */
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
