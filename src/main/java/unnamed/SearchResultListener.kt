/*
 * Callback that pops the fragment's navigator back first, then posts the search result under the
 * OneRowSearchScreenFragment::RESULT_KEY key.
 */
package unnamed

import com.calrarex.telsanix.client.onerowsearch.OneRowSearchScreenHostFragment
import kotlin.jvm.internal.Lambda

public class SearchResultListener(public val fragment: OneRowSearchScreenHostFragment) : Lambda<Unit>(1), (SearchResult) -> Unit {
    override fun invoke(searchResult: SearchResult) {
        fragment.findNavigator().popBack()
        setFragmentResultParcelable(fragment, "OneRowSearchScreenFragment::RESULT_KEY", searchResult)
    }
}
