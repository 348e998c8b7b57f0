/*
 * Converts each activity lifecycle callback into an event object sent to one shared dispatcher,
 * with this object as the source. Most callbacks only notify, but saving instance state also
 * collects a reply: the event carries a holder whose bundle, if one is produced, is merged into
 * the state being saved.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    public final EventDispatcher dispatcher;

    public ActivityLifecycleDispatcher(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        this.dispatcher.dispatch(new ActivityBundleEvent(this, bundle, activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Started and destroyed share one event type, told apart by the flag: 0 for started, 1 for
        // destroyed.
        this.dispatcher.dispatch(new ActivityStateEvent(this, activity, 1));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.dispatcher.dispatch(new ActivityPausedEvent(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.dispatcher.dispatch(new ActivityResumedEvent(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        BundleHolder holder = new BundleHolder();
        this.dispatcher.dispatch(new ActivityBundleEvent(this, activity, holder));
        // Whatever the holder yields for get(50L) is copied in; a null result leaves the outgoing
        // bundle unchanged.
        Bundle saved = holder.get(50L);
        if (saved != null) {
            bundle.putAll(saved);
        }

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.dispatcher.dispatch(new ActivityStateEvent(this, activity, 0));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.dispatcher.dispatch(new ActivityStoppedEvent(this, activity));
    }
}
