/*
 * Navigates up from the news list host fragment through its nav controller each time the action is
 * invoked.
 */
package unnamed

import androidx.navigation.fragment.NavHostFragment
import com.calrarex.news.list.NewsListHostFragment

class NewsListFragmentAction(private val fragment: NewsListHostFragment) : Function0<Unit> {
    override operator fun invoke() {
        NavHostFragment.findNavController(fragment).navigateUp()
    }
}
