/*
 * Page actions: a news case holding a callback, or a default with a redirect flag.
 */
package unnamed

sealed interface PageAction {
    data class News(val urlCallback: () -> Unit) : PageAction

    data class Default(val allowRedirects: Boolean) : PageAction
}
