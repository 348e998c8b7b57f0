/*
 * Scroll listener that keeps a list's top and bottom scroll indicator views updated as the list
 * scrolls.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertController;

public final class ScrollListenerAdapter implements AbsListView.OnScrollListener {
    public final View topView;
    public final View bottomView;

    public ScrollListenerAdapter(View topView, View bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback so the indicators match the current position; state
        // changes alone are ignored.
        AlertController.checkScrollIndicators(absListView, this.topView, this.bottomView);
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
