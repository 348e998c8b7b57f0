/*
 * A zero-argument callback that reports a false result for the given dialog through the static
 * sendResult helper.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import telsanix.client.core.widgets.YandexLikeAlertDialog

class DismissDialogAction2(
    private val dialog: YandexLikeAlertDialog
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        YandexLikeAlertDialog.sendResult(dialog, false)
    }
}
