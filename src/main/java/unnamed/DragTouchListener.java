/*
 * Touch listener that drags the fragment's content view vertically by following the finger's raw
 * screen Y, clamped to a range, while the layout-state object carries the previous pointer Y
 * between events.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.calrarex.promo_actions.actions.PromoActionsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DragTouchListener implements View.OnTouchListener {
    public final Activity activity;
    /**
     * Shared with the fragment; its position field holds the previous raw Y, or -1 when no drag is
     * in progress.
     */
    public final PromoActionsFragment.LayoutState scrollCounter;
    public final PromoActionsFragment fragment;
    public final int maxTranslation;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Activity act = this.activity;
        PromoActionsFragment.LayoutState scrollCountRememberer = this.scrollCounter;
        PromoActionsFragment fragment = this.fragment;
        int maxTranslate = this.maxTranslation;
        PromoActionsFragment.Companion companion = PromoActionsFragment.Companion;
        Intrinsics.checkNotNullParameter(act, "$act");
        Intrinsics.checkNotNullParameter(scrollCountRememberer, "$scrollCountRememberer");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNull(act);
        // Masked action 1 is ACTION_UP; every other action, including DOWN and MOVE, moves the
        // content.
        if (motionEvent.getActionMasked() == 1) {
            // Finger lifted: forget the last pointer position.
            scrollCountRememberer.position = -1;
        } else {
            float translationY = fragment.getBinding().content.getTranslationY();
            int newPos = (int) motionEvent.getRawY();
            // On the first event of a gesture the previous Y is seeded with the current one, so
            // the delta is zero and the content does not jump.
            if (scrollCountRememberer.position == -1) {
                scrollCountRememberer.position = newPos;
            }
            // Upward finger motion raises the translation: translation 50, previous Y 300, new Y
            // 280 gives 50 + 20 = 70.
            float lastTranslation = translationY + (scrollCountRememberer.position - newPos);
            scrollCountRememberer.position = newPos;
            // Keep the content between 0 and the maximum translation.
            float dragTranslation = lastTranslation < 0.0f ? 0.0f : lastTranslation;
            if (dragTranslation > ((float) maxTranslate)) {
                dragTranslation = (float) maxTranslate;
            }
            fragment.getBinding().content.setTranslationY(dragTranslation);
        }
        // Returning false leaves the event unconsumed so other handlers still receive it.
        return false;
    }

    public DragTouchListener(int maxTranslation, Activity chatSession, PromoActionsFragment.LayoutState layoutState, PromoActionsFragment promoActionsFragment) {
        activity = chatSession;
        scrollCounter = layoutState;
        fragment = promoActionsFragment;
        this.maxTranslation = maxTranslation;
    }
}
