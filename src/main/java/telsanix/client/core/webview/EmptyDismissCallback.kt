/*
 * Dismiss callback that does nothing, the default when callers pass none.
 */
package telsanix.client.core.webview

internal object EmptyDismissCallback : () -> Unit {
    override fun invoke() {}
}
