/*
 * Calls showRandomTitle on the receiver and does nothing else.
 */
package unnamed

internal fun TitleSearchCarChangeTimer.createTitleSearchTimerCoroutine() {
    showRandomTitle()
}
