/*
 * Routes callbacks from several unrelated listener interfaces to one object held in target,
 * casting target to the type each callback expects. The constructor stores kind and target. Only g
 * reads kind, choosing between a switch callback and a preference toggle; every other method
 * assumes a single target type. An adapter must therefore be built with a target matching the
 * callback that will call it, or the cast throws ClassCastException.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.core.widget.NestedScrollView;

import com.calrarex.support.contact.form.SupportContactFormFragment;
import com.suke.widget.SwitchButton;

import telsanix.client.core.widgets.UniversalRecyclerViewItem;
import telsanix.client.order.rating.OrderRatingFragment;
import telsanix.client.preferences.PreferenceFragment;
import telsanix.taxi.isq.R;

public final class CallbackAdapter implements ResultChannel.Listener, EventLogStore.DbFunction, SaveStateListener, ResultCallback, FloatValueSource.Listener, SwitchButton.d, GuardedAction, NestedScrollView.c {
    public final int kind;
    public final Object target;

    @Override
    public final void onOffset(float f) {
        ScrollObserverView scrollObserverView = (ScrollObserverView) this.target;
        int i = ScrollObserverView.INITIAL_SCROLL;
        NullChecks.checkParameter("this$0", scrollObserverView);
        scrollObserverView.scrollOffset = f;
        scrollObserverView.notifyScrollChanged();
    }

    // Shows the rating title in the toolbar once it has scrolled out of view.
    @Override
    public final void c(NestedScrollView view, int i) {
        OrderRatingFragment orderRatingFragment = (OrderRatingFragment) this.target;
        OrderRatingFragment.Companion companion = OrderRatingFragment.INSTANCE;
        NullChecks.checkParameter("this$0", orderRatingFragment);
        // ratingSent records whether the toolbar currently shows the title, so the toolbar changes
        // only when the scroll crosses the title height. With a height of 120, scrolling to 150
        // sets the title text and the flag, and scrolling back to 100 sets the text to an empty
        // string and clears the flag.
        if (orderRatingFragment.ratingSent != (i > orderRatingFragment.getBinding().ratingTitle.getHeight())) {
            CharSequence text = "";
            if (i > orderRatingFragment.getBinding().ratingTitle.getHeight()) {
                text = orderRatingFragment.getBinding().ratingTitle.getText();
            }
            NullChecks.checkExpression("if (scrollY > binding.ra\u2026.ratingTitle.text else \"\"", text);
            orderRatingFragment.setToolbarTitle(text);
            orderRatingFragment.ratingSent = i > orderRatingFragment.getBinding().ratingTitle.getHeight();
        }
    }

    @Override
    public final void g(boolean z) {
        // Kind 6 passes the new checked state to the stored function. Any other kind treats target
        // as a PreferenceFragment and launches the toggle setting update in the fragment's
        // lifecycle scope.
        switch (this.kind) {
            case 6:
                UnaryFunction callback = (UnaryFunction) this.target;
                int i = UniversalRecyclerViewItem.DEFAULT_VALUE;
                NullChecks.checkParameter("$it", callback);
                callback.invoke(Boolean.valueOf(z));
                return;
            default:
                PreferenceFragment preferenceFragment = (PreferenceFragment) this.target;
                DelegatedProperty<Object>[] properties = PreferenceFragment.$$delegatedProperties;
                NullChecks.checkParameter("this$0", preferenceFragment);
                CoroutineLauncher.launchInScope(preferenceFragment.getSettingsService().getToggleSetting(), ApiErrorMapper.getLifecycleScope(preferenceFragment), z);
                return;
        }
    }

    @Override
    public final void onResult(Object obj) {
        SupportContactFormFragment fragment = (SupportContactFormFragment) this.target;
        Boolean confirmed = (Boolean) obj;
        SupportContactFormFragment.Companion companion = SupportContactFormFragment.Companion;
        NullChecks.checkParameter("this$0", fragment);
        NullChecks.checkExpression("it", confirmed);
        // A false result leaves navigation unchanged; only a true confirmation calls the nav
        // controller with the support root destination.
        if (confirmed) {
            NavigationExtensions.navController(fragment).p(R.id.supportRootFragment, true);
        }
    }

    @Override
    public final Object apply(Object obj) {
        EventLogStore store = (EventLogStore) this.target;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        PayloadEncoding encoding = EventLogStore.ENCODING;
        store.getClass();
        // Clears every dropped-event row before recording the current clock time as the last
        // metrics upload; the time is a number written straight into the statement text.
        database.compileStatement("DELETE FROM log_event_dropped").execute();
        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
        return null;
    }

    @Override
    public final Object perform() {
        StartupScheduler startupScheduler = (StartupScheduler) this.target;
        // Each active context is handed to the scheduler with 1 as the second argument.
        for (EventContext context : startupScheduler.store.getActiveContexts()) {
            startupScheduler.scheduler.schedule(context, 1);
        }
        return null;
    }

    @Override
    public final void onSaveState(Bundle bundle) {
        ((Host) this.target).delegate.onSaveState(bundle);
    }

    public CallbackAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
