/*
 * Closes the alert through its router, then posts any result other than Dismissed as a parcelable
 * fragment result under one key.
 */
package unnamed

import telsanix.client.core.alert.AlertFragment

class AlertResultHandler(val fragment: AlertFragment) : (AlertResult) -> Unit {
    override fun invoke(result: AlertResult) {
        fragment.findRouter().exit()

        // Результат Dismissed не передаётся
        if (result !is AlertResult.Dismissed) {
            fragment.setFragmentResultParcelable("AlertFragment::ON_RESULT", result)
        }
    }
}
