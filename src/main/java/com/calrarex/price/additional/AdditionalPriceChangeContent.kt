/*
 * Draws the added-price screen from two states that the view model owns. It changes nothing
 * itself: user input goes back only as Event values through handleEvent. The back arrow runs the
 * action that appBarProvider gives, which pops the screen.
 */
package com.calrarex.price.additional

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrarex.price.additional.AdditionalPriceChangeViewModel.Event
import unnamed.NavigateBackAction2

/** The screen's back action: it pops the screen. */
fun AdditionalPriceChangeHostFragment.appBarProvider(): () -> Unit = NavigateBackAction2(this)

/**
 * The added price: the regulator's texts, the chosen addition with its minus and plus (a step
 * each, within the range) and the button that applies it.
 */
@Composable
fun AdditionalPriceChangeContent(
    additionalPriceBonus: State<Int>,
    state: State<AdditionalPriceChangeViewModel.PriceAdjustState>,
    handleEvent: (Event) -> Unit,
    appBarProvider: () -> Unit,
) {
    // Reading .value here subscribes this composable, so a new range or a new chosen value redraws
    // the screen.
    val range = state.value
    val value = additionalPriceBonus.value
    Column(
        Modifier.fillMaxSize().background(Color.White).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        IconButton(onClick = appBarProvider) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
        Text(range.title, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(range.increaseDescription)
        // Shown only when the range reaches below zero.
        range.decreaseDescription?.let { Text(it) }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Minus is disabled at the lowest value, for example at -50 in the range -50..2450.
            // The view model clamps as well, so a late tap cannot leave the range.
            OutlinedButton(onClick = { handleEvent(Event.Decrease) }, enabled = value > range.minValue) { Text("−") }
            // A positive addition shows its plus sign, e.g. "+30".
            Text(
                if (value > 0) "+$value" else value.toString(),
                Modifier.weight(1f),
                fontSize = 28.sp,
                textAlign = TextAlign.Center
            )
            // Plus is disabled once the value reaches maxValue.
            OutlinedButton(onClick = { handleEvent(Event.Increase) }, enabled = value < range.maxValue) { Text("+") }
        }
        // Sends the value chosen at the moment of the tap; the view model does the rest.
        Button(onClick = { handleEvent(Event.Apply) }, Modifier.fillMaxWidth()) { Text(range.applyButton) }
    }
}
