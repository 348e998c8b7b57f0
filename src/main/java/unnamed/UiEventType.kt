/*
 * Two UI event kinds: one info dialog and one banner.
 */
package unnamed

enum class UiEventType {
    EVENT_SHOW_INFO_DIALOG,
    EVENT_SHOW_BANNER,
}
