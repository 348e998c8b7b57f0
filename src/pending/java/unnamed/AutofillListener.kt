/*
 * A single shared autofill callback that is registered with, and removed from, a host's
 * AutofillManager. Its event handler only passes each event on to the base class.
 */
package unnamed

import android.view.View
import android.view.autofill.AutofillManager

object AutofillListener : AutofillManager.AutofillCallback() {

    fun register(autofill: AutofillHost) {
        autofill.autofillManager.registerCallback(this)
    }

    fun unregister(autofill: AutofillHost) {
        autofill.autofillManager.unregisterCallback(this)
    }

    override fun onAutofillEvent(view: View, virtualId: Int, event: Int) {
        super.onAutofillEvent(view, virtualId, event)
    }
}
