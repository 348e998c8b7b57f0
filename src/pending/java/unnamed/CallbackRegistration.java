/*
 * Keeps the callback and registers on the view a listener that points back to this registration.
 */
package unnamed;

public final class CallbackRegistration {
    public final ChannelClient.Callback callback;

    public CallbackRegistration(ChannelView view, ChannelCallback callback) {
        this.callback = callback;
        view.addListener(new ChannelListener(this));
    }
}
