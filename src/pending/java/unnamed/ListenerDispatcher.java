/*
 * Relays an event to the listeners of an EventBus: whatever arguments arrive, every registered
 * listener receives the reconnecting socket event, in list order.
 */
package unnamed;

import java.util.ArrayList;

public final class ListenerDispatcher implements Events.Callback {
    public final EventBus owner;

    @Override
    public final void onEvent(Object[] objArr) {
        EventBus owner = this.owner;
        NullChecks.checkParameter("this$0", owner);
        for (UnaryFunction listener : (ArrayList<UnaryFunction>) owner.listeners) {
            listener.invoke(SocketClientEvent.SocketClientEventReconnecting.INSTANCE);
        }
    }

    public ListenerDispatcher(EventBus eventBus) {
        this.owner = eventBus;
    }
}
