/*
 * Checks that LockableBottomSheetBehavior's swipeEnabled flag decides whether a sheet accepts a
 * vertical touch nested scroll. The behavior is attached to a sheet inside a CoordinatorLayout,
 * and the same call is made once with the flag off and once with it on.
 */
package telsanix.client.core.widgets

import unnamed.AppTestRunner
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class LockableBottomSheetBehaviorTest {

    @Test
    fun lockedSheetRefusesNestedScrollAndUnlockedTakesIt() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val parent = CoordinatorLayout(activity)
        val sheet = FrameLayout(activity)
        val behavior = LockableBottomSheetBehavior<View>()
        // The behavior goes in through the child's CoordinatorLayout.LayoutParams, which is where
        // CoordinatorLayout looks for a child's behavior.
        parent.addView(sheet, CoordinatorLayout.LayoutParams(100, 100).apply { this.behavior = behavior })

        behavior.swipeEnabled = false
        // The sheet is passed as the child, the direct child and the target alike, so only the
        // flag differs between this call and the next.
        assertFalse(behavior.onStartNestedScroll(parent, sheet, sheet, sheet, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH))

        behavior.swipeEnabled = true
        assertTrue(behavior.onStartNestedScroll(parent, sheet, sheet, sheet, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH))
    }
}
