/*
 * Adapts an OnEventListener to the stub type; its id is the listener's identity hash, so two
 * bridges around one listener report the same id.
 */
package unnamed;

import android.os.Bundle;

// Forwards events to the wrapped listener
public final class ListenerBridge extends EventListenerStub {
    public final OnEventListener listener;

    public ListenerBridge(OnEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onEvent(long j, Bundle bundle, String str, String str2) {
        this.listener.onEvent(j, bundle, str, str2);
    }

    @Override
    public final int getListenerId() {
        return System.identityHashCode(this.listener);
    }
}
