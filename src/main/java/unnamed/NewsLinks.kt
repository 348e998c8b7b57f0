/*
 * Connects "show news" deep links to navigation. newsLinks merges two sources: a link stored
 * before collection starts, emitted once if present, and every later link event. It keeps only
 * ShowNews links. openNewsLink consumes one link: it clears the link, enters the news graph from
 * the signed-in root, and then opens the item.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.calrarex.news.item.NewsItemScreenHostFragment.Companion.navigate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import telsanix.client.domain.deeplinks.DeepLink
import telsanix.taxi.isq.R

/** The "show news" links: the one kept from before (the app was opened with it), then each new one. */
fun newsLinks(deepLinkService: DeepLinkService): Flow<DeepLink.ShowNews> = merge(
    flow { deepLinkService.getLink(DeepLink.ShowNews::class)?.let { emit(it) } },
    deepLinkService.linkEvents
).filterIsInstance<DeepLink.ShowNews>()

/**
 * From the signed-in root: opens the link's news item as the drawer's "News" and a tap on the item
 * do (the news list, then the item screen with the link's id); the link is then handled.
 */
fun Fragment.openNewsLink(deepLinkService: DeepLinkService, link: DeepLink.ShowNews) {
    deepLinkService.clearLink(link)
    findNavController().navigateTo(R.id.action_authorizedRootFragment_to_news_nav_graph)
    // This runs after the news graph is entered, because the action starts from the news root that
    // the previous step opened; the item screen receives the link's newsId.
    navigate(R.id.action_newsRootFragment_to_newsItemScreenHostFragment, itemId = link.newsId)
}
