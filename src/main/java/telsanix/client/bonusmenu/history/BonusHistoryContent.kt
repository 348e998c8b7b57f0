/*
 * The composable redraws from the view model's state. The header always shows the state's title,
 * and the body switches on which subtype the state is: Loading, EmptyHistory or Loaded. Loaded
 * history is a list of days, each holding its own operations, and it is flattened into one lazy
 * list: a title item for each day, then one row per operation. Dates and amounts are turned into
 * text by the two private helpers that follow.
 */
package telsanix.client.bonusmenu.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.datetime.LocalDate
import unnamed.BonusHistoryViewModel
import unnamed.BonusHistoryViewModel.BonusHistoryState
import unnamed.HtmlUtil
import unnamed.Palette
import unnamed.SheetHeader
import unnamed.accentColor
import unnamed.textStyle
import kotlin.math.abs

/**
 * The bonus history screen: the current bonuses as its header, then a spinner while loading, the
 * "no operations" message, or the operations day by day (each with its description and amount,
 * "+" credited, "-" spent or sent).
 */
@Composable
internal fun BonusHistoryContent(viewModel: BonusHistoryViewModel) {
    // collectAsState starts from the flow's current value and recomposes the screen on every new
    // state.
    val state by viewModel.state.collectAsState()
    Column(Modifier.fillMaxSize().background(Color.White)) {
        SheetHeader(state.title)
        // The state is copied into a local val so that the smart cast to each subtype holds inside
        // its branch.
        when (val current = state) {
            is BonusHistoryState.Loading -> Box(Modifier.fillMaxSize()) {
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = accentColor())
            }
            is BonusHistoryState.EmptyHistory -> Text(
                text = current.message,
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                textAlign = TextAlign.Center,
                style = textStyle(color = Palette.secondaryText)
            )
            is BonusHistoryState.Loaded -> LazyColumn(Modifier.fillMaxSize()) {
                // Each day adds a title item and then its operation rows, all without keys, so
                // items are identified only by their position in the list.
                current.history.forEach { day ->
                    item { Text(dayTitle(day.date), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = textStyle(bold = true)) }
                    items(day.operations) { operation ->
                        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                            // The description takes all the width the amount leaves, so a long
                            // description wraps instead of pushing the amount off the row.
                            Text(operation.description, Modifier.weight(1f), style = textStyle())
                            Text(amountText(operation.amount), style = textStyle())
                        }
                    }
                }
            }
        }
    }
}

/** A day as "14.12.2026". */
private fun dayTitle(date: LocalDate): String =
    "%02d.%02d.%d".format(date.dayOfMonth, date.monthNumber, date.year)

/** An operation's amount with its sign, e.g. "+150" or "-40.5". */
private fun amountText(amount: Double): String =
    (if (amount < 0) "-" else "+") + HtmlUtil.formatNumber(2, abs(amount))
