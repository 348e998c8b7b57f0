/*
 * Runs an event emission on behalf of a socket: reserved event names are delivered to local
 * listeners at once, and other events are queued on the event loop as an EmitTask with any
 * trailing acknowledgement callback separated out.
 */
package unnamed;

public final class InvokeTask implements Runnable {
    public final EventSocket socket;
    public final String event;
    public final Object[] args;

    public InvokeTask(EventSocket socket, String event, Object[] args) {
        this.socket = socket;
        this.event = event;
        this.args = args;
    }

    @Override
    public final void run() {
        if (EventSocket.reservedEvents.containsKey(this.event)) {
            EventSocket.emitLocally(this.socket, this.event, this.args);
            return;
        }
        Object[] args = this.args;
        // Index of the last argument; it is -1 for an empty array, which the next check guards
        // against.
        int length = args.length - 1;
        AckCallback ack = null;
        if (args.length > 0) {
            // A trailing callback argument is split off from the payload
            if (args[length] instanceof AckCallback) {
                args = new Object[length];
                for (int i = 0; i < length; i++) {
                    args[i] = this.args[i];
                }
                ack = (AckCallback) this.args[length];
            }
        }
        EventSocket socket = this.socket;
        String event = this.event;
        EventLoop.execute(new EmitTask(socket, event, args, ack));
    }
}
