package unnamed

import com.calrarex.news.list.NewsListHostFragment

class NewsListFragmentAction(private val fragment: NewsListHostFragment) : Function0<Unit> {
    override operator fun invoke() {
        // Goes back one step in the navigator found from this fragment.
        NavigationHelper.findNavController(fragment).navigateUp()
    }
}
