/*
 * Routes a click to one of two GeneralActivity actions, chosen by the type code fixed at
 * construction. Any code other than 0 or 1 throws on click.
 */
package telsanix.all.ui.main_screen.main_app

import android.view.View

class GeneralClickListener(private val type: Int, private val toActivity: GeneralActivity) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> toActivity.handleCommitMapChoose()
            1 -> toActivity.stopLocationSearching()
            else -> throw NullPointerException()
        }
    }
}
