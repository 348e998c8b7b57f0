/*
 * On each bus event, decides under the callback's lock whether to proceed, then calls d() on the
 * owning FirebaseMessaging instance only when the answer is true.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class AutoInitTokenListener implements EventSubscriber {
    public final FirebaseMessaging.a callback;

    @Override
    public final void onEvent(BusEvent event) {
        FirebaseMessaging.a callback = this.callback;
        boolean enabled;
        synchronized (callback) {
            callback.a();
            Boolean flag = callback.c;
            // An explicit Boolean flag wins; when it is null the owner's a_5.g() decides.
            enabled = flag != null ? flag.booleanValue() : callback.this$0.a_5.g();
        }
        if (enabled) {
            FirebaseMessaging firebaseMessaging = callback.this$0;
            com.google.firebase.messaging.a m = FirebaseMessaging.m;
            firebaseMessaging.d();
        }
    }

    public AutoInitTokenListener(FirebaseMessaging.a callback) {
        this.callback = callback;
    }
}
