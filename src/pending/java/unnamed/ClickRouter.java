/*
 * Routes clicks for many screens and widgets through one listener: the integer kind fixed at
 * construction picks a branch, and that branch casts the stored owner to the type it expects.
 * Kinds 0 to 9 each have their own branch, and any other kind falls through to the top-alert
 * branch. Most branches call into the owner: some navigate by action id with a Bundle built from
 * key/value pairs, some invoke optional callbacks, and others show a popup, validate dialog input
 * or open a drawer. Nothing is cached between clicks, so each click reads the owner's current
 * state.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.calrarex.last_rides.main.LastRidesNewFragment;
import com.calrarex.promo_actions.edit_promocode.EditPromoCodeDialog;
import com.calrarex.promo_actions.promocode.PromoCodeFragment;
import com.calrarex.support.SupportRootFragment;

import telsanix.all.StartFragment;
import telsanix.client.authorization.ui.enterpass.EnterPasswordFragment;
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment;
import telsanix.client.core.widgets.PlusMinusViewImpl;
import telsanix.client.core.widgets.YandexLikeAlertDialog;
import telsanix.client.domain.promoactions.PromoAction;
import telsanix.client.main.MainFragment;
import telsanix.client.main.view.points_view.current_points_view.CurrentPointsViewImpl;
import telsanix.client.main.view.top_alert.TopAlertViewImpl;
import telsanix.taxi.isq.R;

public final class ClickRouter implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value outside 0 to 9, including negatives, takes the
     * default branch.
     */
    public final int kind;
    /**
     * Must be an instance of the type that the kind's branch casts to, otherwise the click throws
     * ClassCastException rather than failing at construction.
     */
    public final Object owner;

    public ClickRouter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                LastRidesNewFragment lastRidesNewFragment = (LastRidesNewFragment) this.owner;
                KProperty<Object>[] lastRidesProperties = LastRidesNewFragment.properties;
                NavigationUtils.findNavController(lastRidesNewFragment).n();
                return;
            case 1:
                PromoCodeFragment promoCodeFragment = (PromoCodeFragment) this.owner;
                PromoCodeFragment.Companion promoCompanion = PromoCodeFragment.COMPANION;
                promoCodeFragment.w().b0("EditPromocodeDialog::dismiss", promoCodeFragment, new PromoCodeDismissListener(promoCodeFragment));
                NavController promoNavController = NavigationUtils.findNavController(promoCodeFragment);
                EditPromoCodeDialog.Companion dialogCompanion = EditPromoCodeDialog.INSTANCE;
                // The promo action comes from the fragment's delegated args (property index 1) and
                // is converted to a parcelable so it can travel in the Bundle under "ACTION".
                PromoAction promoAction = ((ParcelablePromoAction) promoCodeFragment.args.getValue(promoCodeFragment, PromoCodeFragment.properties[1])).getAction();
                BooleanPair[] actionPairs = {new BooleanPair<>("ACTION", CoroutineUtils.toParcelable(promoAction))};
                ContinuationResults.navigate(promoNavController, R.id.action_promoCodeFragment_to_editPromoCodeDialog, BundleUtils.bundleOf(actionPairs), 12);
                return;
            case 2:
                StartFragment startFragment = (StartFragment) this.owner;
                KProperty<Object>[] startProperties = StartFragment.properties;
                ChatSession session = startFragment.s();
                // With no chat session the click does nothing; otherwise the link opened is
                // whatever value the repository's link flow holds at click time, cast to String.
                if (session != null) {
                    ContextUtilsKt.openLink(session, (String) startFragment.getViewModel().repository.linkFlow().getValue());
                    return;
                }
                return;
            case 3:
                EnterPasswordFragment enterPasswordFragment = (EnterPasswordFragment) this.owner;
                EnterPasswordFragment.Companion passwordCompanion = EnterPasswordFragment.COMPANION;
                FirmsRepository firmsRepository = enterPasswordFragment.firmsService;
                ServerConfig currentFirm = firmsRepository.getCurrentFirm();
                // When there is no current firm the click is ignored, because the support form
                // needs the firm's id and name.
                if (currentFirm != null) {
                    NavController supportNavController = NavigationUtils.findNavController(enterPasswordFragment);
                    SupportRootFragment.Args supportRootArgs = SupportRootFragment.ARGS;
                    String phone = enterPasswordFragment.getArgs().phone;
                    // The support graph receives WHAT_TO_OPEN_KEY set to 2, the firm as id plus
                    // name, and the phone taken from this screen's own arguments.
                    BooleanPair[] supportPairs = {new BooleanPair<>("WHAT_TO_OPEN_KEY", 2), new BooleanPair<>("FORM_FIRM_KEY", new SupportRootFragment.ParcelableFirm(currentFirm.id, currentFirm.name)), new BooleanPair<>("FORM_CLIENT_PHONE", phone)};
                    ContinuationResults.navigate(supportNavController, R.id.action_enterPasswordFragment_to_support_nav_graph, BundleUtils.bundleOf(supportPairs), 12);
                    return;
                }
                return;
            case 4:
                AuthorizationFragment authorizationFragment = (AuthorizationFragment) this.owner;
                KProperty<Object>[] authorizationProperties = AuthorizationFragment.properties;
                Context popupContext = authorizationFragment.u();
                // A new popup and list are built on every click, so no popup state carries over
                // from an earlier click.
                PopupWindow popupWindow = new PopupWindow(popupContext);
                RecyclerView recyclerView = new RecyclerView(authorizationFragment.g0(), null);
                authorizationFragment.u();
                // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the items in
                // normal order.
                recyclerView.setLayoutManager(new LinearLayoutManager(authorizationFragment.u(), 1, false));
                Context decorationContext = authorizationFragment.u();
                recyclerView.g(new androidx.recyclerview.widget.p(decorationContext));
                // The selection listener is given both the popup and the fragment.
                LanguagePickerItems languagePickerItems = new LanguagePickerItems(new LanguageSelectedListener(popupWindow, authorizationFragment));
                recyclerView.setAdapter(languagePickerItems);
                popupWindow.setContentView(recyclerView);
                // 4 dp is converted to pixels for the current display, so the shadow looks the
                // same size on every screen density.
                popupWindow.setElevation(DimensionUtils.dpToPx(4.0F));
                popupWindow.setBackgroundDrawable(new ColorDrawable(ContextUtilsKt.getColorInt(authorizationFragment.g0(), R.color.colorLightBackground)));
                // An outside-touchable popup that also has a background drawable is dismissed by
                // touches outside it. It then drops down below the language button.
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(authorizationFragment.getBinding().languageButton);
                return;
            case 5:
                PlusMinusViewImpl plusMinusViewImpl = (PlusMinusViewImpl) this.owner;
                int defaultValue = PlusMinusViewImpl.DEFAULT_VALUE;
                Function0<Unit> onPlusClickListener = plusMinusViewImpl.getOnPlusClickListener();
                // A null plus callback means the view has no handler yet, and the click is
                // ignored.
                if (onPlusClickListener != null) {
                    onPlusClickListener.invoke();
                    return;
                }
                return;
            case 6:
                YandexLikeAlertDialog yandexLikeAlertDialog = (YandexLikeAlertDialog) this.owner;
                KProperty<Object>[] dialogProperties = YandexLikeAlertDialog.properties;
                // Empty input is only an error when the dialog does not allow it
                boolean isEmptyInput = !((Boolean) yandexLikeAlertDialog.allowEmptyInput.getValue(yandexLikeAlertDialog, YandexLikeAlertDialog.properties[5])).booleanValue() && TextUtils.isEmpty(yandexLikeAlertDialog.getBinding().textfieldBeforeCheckbox.getText());
                TextInputLayout textInputLayout = yandexLikeAlertDialog.getBinding().textfieldLayoutBeforeCheckbox;
                // 0 is View.VISIBLE. For example, if empty input is disallowed, the text is empty
                // and the field is shown, an error is set and the dialog stays open. If the same
                // field is hidden, the dialog is dismissed as confirmed.
                if (isEmptyInput && textInputLayout.getVisibility() == 0) {
                    TextInputLayout errorLayout = yandexLikeAlertDialog.getBinding().textfieldLayoutBeforeCheckbox;
                    // The message is fetched from the localisation table by its group,
                    // "errors-descriptions", and its key, "textCanNotBeEmpty".
                    errorLayout.setError(Localization2.getString("errors-descriptions", "textCanNotBeEmpty"));
                    return;
                }
                // Only reached when the input passes or the field is hidden; the confirm callback
                // is handed to the animated dismiss.
                yandexLikeAlertDialog.dismissWithAnimation(new ConfirmCallback(yandexLikeAlertDialog));
                return;
            case 7:
                MainFragment mainFragment = (MainFragment) this.owner;
                KProperty<Object>[] mainProperties = MainFragment.properties;
                DrawerLayout drawerLayout = mainFragment.getRootBinding().navigationDrawer;
                Object openResult;
                try {
                    // 8388611 is Gravity.START. The view is looked up a second time inside the
                    // branch, and a missing view is reported through the exception thrown below.
                    View drawer = drawerLayout.d(8388611);
                    if (drawer == null || !DrawerLayout.n(drawer)) {
                        View startDrawer = drawerLayout.d(8388611);
                        if (startDrawer == null) {
                            throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.i(8388611));
                        }
                        drawerLayout.o(startDrawer);
                    }
                    openResult = Unit.INSTANCE;
                } catch (Throwable th) {
                    openResult = ContinuationResults.createFailure(th);
                }
                Throwable openError = Result.exceptionOrNull(openResult);
                if (openError != null) {
                    // Failures are only logged as a warning, and the code below still runs.
                    Log.w("DrawerLayoutExtensions", "Open left error: " + openError);
                }
                View notificationBadge = mainFragment.getMainBinding().generalViewNotificationBadge;
                // 8 is View.GONE; the badge is hidden whether or not the drawer opened.
                notificationBadge.setVisibility(8);
                return;
            case 8:
                ExpandedTariffInfoItemFragment expandedTariffInfoItemFragment = (ExpandedTariffInfoItemFragment) this.owner;
                ExpandedTariffInfoItemFragment.Companion tariffCompanion = ExpandedTariffInfoItemFragment.COMPANION;
                // The order click is passed upward as a fragment result under the pager's key
                // instead of being handled here.
                CommonUtils.sendFragmentResultBundle(expandedTariffInfoItemFragment, "ExpandedTariffPagerFrag::ORDER_CLICK");
                return;
            case 9:
                CurrentPointsViewImpl currentPointsViewImpl = (CurrentPointsViewImpl) this.owner;
                int noneIndex = CurrentPointsViewImpl.NONE_INDEX;
                // The first-point callback fires only outside the current-orders mode, and only
                // when it is set.
                if (!currentPointsViewImpl.inCurrentOrders) {
                    Function0<Unit> function0 = currentPointsViewImpl.firstPointClickListener;
                    if (function0 != null) {
                        function0.invoke();
                        return;
                    }
                    return;
                }
                return;
            default:
                TopAlertValue topAlertValue = (TopAlertValue) this.owner;
                int topAlertDefault = TopAlertViewImpl.DEFAULT_VALUE;
                ((TopAlertValue.Clickable) topAlertValue).onClick.invoke();
                return;
        }
    }
}
