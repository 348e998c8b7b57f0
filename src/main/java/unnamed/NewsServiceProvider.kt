/*
 * Hands out one NewsServiceImpl per current AppComponent, built on first request from that
 * component's account. NewsRepositoryProvider exposes the same service through its shared
 * instance.
 */
package unnamed

import java.util.WeakHashMap

/** The running app's news service: one per AppComponent, so the list and its items share the loaded list. */
object NewsServiceProvider {
    /**
     * Weak keys let a component that is no longer referenced elsewhere drop its service along with
     * it.
     */
    private val services = WeakHashMap<AppComponent, NewsService>()

    fun newsService(): NewsService {
        val component = AppHolder.component()
        return services.getOrPut(component) { NewsServiceImpl(component.host.account) }
    }
}

/** The news list's source: the news service. */
class NewsRepositoryProvider {
    fun newsRepository(): NewsService = NewsServiceProvider.newsService()

    companion object {
        val instance = NewsRepositoryProvider()
    }
}
