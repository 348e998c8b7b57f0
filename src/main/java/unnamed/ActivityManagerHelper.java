/*
 * Returns every exit record the platform keeps for the calling app, across all process ids.
 */
package unnamed;

import android.app.ActivityManager;

import java.util.List;

public final class ActivityManagerHelper {

    public static List getHistoricalExitReasons(ActivityManager activityManager) {
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
