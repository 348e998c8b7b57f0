/*
 * Handles clicks on the phone-entry authorization screen. The variant number given to the
 * constructor picks the action. Variant 0 builds a bot link from the fragment's login parameters
 * and hands it to ContextUtilsKt.openUri with a preferred app package. Every other variant opens
 * the password-method dialog and passes it the allowed methods read from the view model's
 * settings.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Pair;

import java.util.List;

import telsanix.client.authorization.ui.PasswordMethodDialog;
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment;
import telsanix.client.domain.settings.Settings;
import telsanix.taxi.isq.R;

public final class AuthorizationClickListener implements View.OnClickListener {
    public final int variant;
    public final AuthorizationFragment fragment;

    public AuthorizationClickListener(AuthorizationFragment authorizationFragment, int i) {
        this.variant = i;
        this.fragment = authorizationFragment;
    }

    @Override
    public final void onClick(View view) {
        // Any variant other than 0 falls to the dialog branch, so one listener class serves both
        // actions.
        switch (this.variant) {
            case 0: {
                // Opens the authorization bot in the Telegram app
                AuthorizationFragment fragment = this.fragment;
                String url = "https://telegram.me/SampleLoginHelper?start=" + fragment.buildLoginParams();
                ContextUtilsKt.openUri(fragment.requireContext(), Uri.parse(url), "org.telegram.messenger");
                return;
            }
            default: {
                AuthorizationFragment fragment = this.fragment;
                KeyboardKt.hideKeyboard(fragment.requireContext());
                // The result listener is registered before navigating, so the dialog's
                // "SELECTION_RESULT" answer can reach PasswordMethodResultListener. Passing the
                // fragment as lifecycle owner ties the listener to the fragment's lifecycle.
                fragment.getParentFragmentManager().setFragmentResultListener("SELECTION_RESULT", fragment, new PasswordMethodResultListener(fragment));
                NavController navController = NavHostFragment.findNavController(fragment);
                List<Settings.PasswordRequestMethod> methods = fragment.getAuthViewModel().getSettings().getAllowedPasswordRequestMethods().getValue();
                Pair[] args = new Pair[1];
                PasswordMethodDialog.Args dialogArgs = new PasswordMethodDialog.Args(methods);
                args[0] = new Pair<>("ARGS", dialogArgs);
                navController.navigate(R.id.action_enterPhoneFragment_to_passwordMethodDialog, BundleKt.bundleOf(args));
                return;
            }
        }
    }
}
