/*
 * Hosts the sign-in screen. On creation it adds either LoginOtherFirmFragment or
 * EnterPhoneFragment to the container, depending on whether the launching intent has a
 * loginOtherFirm extra. The back button goes first to an attached fragment that implements
 * OnBackListener.
 */
package telsanix.all.ui.registration

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import telsanix.taxi.isq.R
import unnamed.LoginOtherFirmFragment
import unnamed.EnterPhoneFragment

class EnterActivity : AppCompatActivity() {

    interface OnBackListener {
        fun onBack()
    }

    /**
     * Only the first fragment that implements OnBackListener is notified, and the default back
     * behavior is then skipped. If no fragment implements it, super.onBackPressed runs.
     */
    override fun onBackPressed() {
        supportFragmentManager.fragments
                .firstOrNull { it is OnBackListener }
                ?.let { (it as OnBackListener).onBack() }
                ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter)

        // isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed) {

            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            if (intent.getStringExtra("loginOtherFirm") != null) {
                // The other-firm login also replaces the translucent status bar with a solid light
                // color, with dark status icons from API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window?.statusBarColor = ContextCompat.getColor(this, R.color.colorAlmostWhite)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }
                }
                ft.add(R.id.enter_activity_container, LoginOtherFirmFragment.newInstance(), null)
            } else {
                ft.add(R.id.enter_activity_container, EnterPhoneFragment.newInstance(), null)
            }

            // On recreation the fragment manager restores the fragments it already holds. The
            // transaction is therefore built every time but committed only on first creation,
            // which avoids adding a second copy.
            if (savedInstanceState == null) ft.commit()
        }
    }
}
