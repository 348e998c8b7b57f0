/*
 * Extends ProviderBase with getSource, whose ContextViewFactory result may be null.
 */
package unnamed

internal interface ValueProvider : ProviderBase {
    fun getSource(): ContextViewFactory?
}
