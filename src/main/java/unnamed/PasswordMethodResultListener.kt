/*
 * Turns the password-method dialog's fragment result into navigation to the password-entry screen.
 * It reads the chosen method from the SELECTION_RESULT parcelable and the phone number typed in
 * the authorization fragment's phone widget. It then passes both to
 * EnterPasswordFragment.newBundle as the navigation arguments. The requestKey is never checked, so
 * the key this listener is registered under decides when it runs.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import telsanix.client.authorization.ui.PasswordMethodDialog
import telsanix.client.authorization.ui.enterpass.EnterPasswordFragment
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment
import telsanix.taxi.isq.R

class PasswordMethodResultListener(val fragment: AuthorizationFragment) : FragmentResultListener {
    override fun onFragmentResult(
        requestKey: String,
        bundle: Bundle,
    ) {
        // A missing entry fails fast with IllegalStateException; the cast below throws
        // ClassCastException if some other Parcelable was stored under this key.
        val parcelable =
            bundle.getParcelable<Parcelable>("SELECTION_RESULT")
                ?: throw IllegalStateException(
                    "Fragment result value with key SELECTION_RESULT of type " +
                        PasswordMethodDialog.SelectionResult::class.java.simpleName +
                        " must not be null",
                )
        val result = parcelable as PasswordMethodDialog.SelectionResult
        // A null phone number becomes an empty string, and inside apply, this is that string.
        fragment
            .binding
            .phoneWidget
            .getPhoneNumber()
            .orEmpty()
            .apply {
                Logger.log(result.toString())
                fragment
                    .findNavController()
                    .navigateTo(
                        resId = R.id.action_enterPhoneFragment_to_enterPasswordFragment,
                        args =
                        EnterPasswordFragment
                            .newBundle(
                                result.method,
                                this,
                            ),
                    )
            }
    }
}
