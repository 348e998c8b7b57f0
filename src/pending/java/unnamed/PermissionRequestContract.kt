/*
 * Requests several runtime permissions through an activity result and reports each permission's
 * grant state. getSynchronousResult can answer without launching, and otherwise the intent from
 * createIntent is launched. parseResult then reads the returned arrays into a map.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat

class PermissionRequestContract(): ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    open override fun createIntent(
        context: Context,
        input: Array<String>,
    ): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    open override fun getSynchronousResult(
        context: Context,
        input: Array<String>,
    ): SynchronousResult<Map<String, Boolean>>? {
        // No permissions asked means an immediate empty map, and nothing is launched.
        if (input.isEmpty()) {
            return SynchronousResult(mapOf<String, Boolean>())
        } else {
            // all stops at the first permission not yet granted.
            val allGranted = input.all { permission ->
                return@all ContextCompat.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED
            }

            if (allGranted) {
                // The map starts with capacity at least 16.
                val values = FlowUtils.mapCapacity(input.size).coerceAtLeast(16)
                val result = LinkedHashMap<String, Boolean>(values)
                for (element in input) {
                    result[element] = true
                }
                return SynchronousResult(result)
            }
        }
        // Returning null here means at least one permission is missing, so the request intent is
        // launched.
        return null
    }

    open override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): Map<String, Boolean> {
        // -1 is Activity.RESULT_OK, and any other code, or no intent, gives an empty map.
        if (resultCode != -1 || intent == null) return mapOf<String, Boolean>()
        val permissions =
            intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults =
            intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        return if (grantResults != null && permissions != null) {
            val permissionsResult =
                grantResults.map { grantResult -> grantResult == PackageManager.PERMISSION_GRANTED }
            // zip stops at the shorter list, so extra names or results are dropped. Null names are
            // removed before pairing, which shifts later names onto earlier results. A duplicate
            // name keeps its last result.
            permissions.filterNotNull().zip(permissionsResult).toMap()
        } else mapOf<String, Boolean>()
    }
}
