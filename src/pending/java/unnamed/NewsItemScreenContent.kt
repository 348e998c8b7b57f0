/*
 * Composable content for the news item host fragment. It shows a bottom sheet dialog for the
 * fragment's current view-model value, with a dismiss callback bound to the same fragment.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.calrarex.news.item.NewsItemScreenHostFragment

internal class NewsItemScreenContent(
    private val fragment: NewsItemScreenHostFragment
) {
    @Composable
    fun invoke() {
        val currentColors = AppTheme.colors
        BottomSheetDialogs.showDialog(
            data = fragment.viewModel.value,
            onDismissed = ResultDismissCallback(fragment),
        )
    }
}
