/*
 * Defers handing a pending callback to its owner: each run() passes both to the static
 * CallbackOwner.notifyCallback.
 */
package unnamed;

public final class OwnerCallbackRunnable implements Runnable {
    public final CallbackOwner owner;
    public final Callback callback;

    public OwnerCallbackRunnable(CallbackOwner owner, PendingCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CallbackOwner.notifyCallback(this.owner, this.callback);
    }
}
