package unnamed;

import android.view.View;

import com.calrarex.coremobile.UriUtils;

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
        switch (this.variant) {
            case 0: {
                // Opens the authorization bot in the Telegram app
                AuthorizationFragment fragment = this.fragment;
                String url = "https://telegram.me/SampleLoginHelper?start=" + AuthorizationFragment.getAuthStartParameter(fragment);
                IntentUtils.openInApp(fragment.e0(), UriUtils.parse(url), "org.telegram.messenger");
                return;
            }
            default: {
                AuthorizationFragment fragment = this.fragment;
                KeyboardUtils.hideKeyboard(fragment);
                fragment.w().b0("SELECTION_RESULT", fragment, new PasswordMethodResultListener(fragment));
                q63 navController = kh0.J(fragment);
                List<Settings.PasswordMethod> methods = (List) fragment.getViewModel().settings.getPasswordMethods().getValue();
                bp3[] args = new bp3[1];
                PasswordMethodDialog.Args dialogArgs = new PasswordMethodDialog.Args(methods);
                args[0] = new bp3<>("ARGS", dialogArgs);
                NavigationUtils.navigate(navController, R.id.action_enterPhoneFragment_to_passwordMethodDialog, ie6.h(args), 12);
                return;
            }
        }
    }
}
