/*
 * Three screen states of a news item, with a title that each state resolves differently.
 */
package unnamed

import kotlinx.datetime.LocalDateTime

sealed class NewsState {
    object Loading: NewsState()
    data class Content(val html: String, val date: LocalDateTime?, override val title: String): NewsState()

    data class Error(val message: String): NewsState()

    /**
     * Content supplies its own title; otherwise the localized lookup is used, falling back to a
     * fixed string if it throws or gives null.
     */
    open val title: String
        get() = runCatching {
            when (this) {
                is Loading -> Localization2.section("news")["loadingTitle"]
                is Content -> throw IllegalStateException("Must be overridden")
                is Error -> Localization2.section("news")["errorTitle"]
            }
        }.getOrNull()?: "News body title"
}
