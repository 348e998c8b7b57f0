/*
 * Builds the bonus history list, with a day header followed by one row per comment for each entry.
 * The state must be LoadedHistoryState, because it is cast without a check.
 */
package unnamed

import java.time.Clock
import java.time.LocalDateTime
import java.time.ZoneId

class LazyColumnContent(private val sections: BonusHistoryState)
	: Function1<LazyListScope, Unit> {
	override fun invoke(lazyListScope: LazyListScope) {

		(sections as BonusHistoryState.LoadedHistoryState).history.forEach {

			// The year is read from the system clock for every entry and handed to that entry's
			// header.
			val currentYear = LocalDateTime.ofInstant(
					Clock.systemDefaultZone().instant(),ZoneId.systemDefault()).year
			lazyListScope.item { DailyHeader(it, currentYear) }
			lazyListScope.items(it.comments) { comment -> CommentRow(comment) }

		}

	}
}
