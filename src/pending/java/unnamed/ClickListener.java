/*
 * Sends a view click to one of several screen actions, chosen by the kind number fixed at
 * construction. The owner is cast to the type that kind expects, so one listener class serves
 * promo, support, authorization, picker, dialog, sheet, point and options screens. Kinds 0 to 12
 * each have a branch, and any other value falls through to the options branch. Most branches call
 * one method on the owner and return. The support branch instead builds a mailto URI from fragment
 * arguments and launches it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.calrarex.coremobile.UriUtils;
import com.calrarex.promo_actions.actions.PromoActionsFragment;
import com.calrarex.promo_actions.edit_promocode.EditPromoCodeDialog;
import com.calrarex.support.contact.form.SupportContactFormFragment;

import telsanix.client.authorization.ui.enterpass.EnterPasswordFragment;
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment;
import telsanix.client.core.alert.AlertFragment;
import telsanix.client.core.widgets.PlusMinusPicker;
import telsanix.client.core.widgets.YandexLikeAlertDialog;
import telsanix.client.domain.promoactions.PromoAction;
import telsanix.client.main.CurrentDriverInfoFragment;
import telsanix.client.main.view.points_view.current_points_view.CurrentPointsViewImpl;
import telsanix.client.main.view.points_view.first_point_view.FirstPointViewImpl;
import telsanix.client.order.rating.OrderRatingFragment;
import telsanix.client.order.wishes.options.OptionsFragment;
import telsanix.client.promocode.EnterPromoCodeFragment;
import telsanix.taxi.isq.R;

/**
 * A listener whose owner is not of the type its kind casts to fails with ClassCastException on the
 * first click, not at construction.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values outside 0 to 12, including negatives, reach the
     * default branch.
     */
    public final int kind;
    /**
     * Receiver of the action. Its runtime type must match the cast used by the branch for kind.
     */
    public final Object owner;

    public ClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Editable editable = null;
        switch (i) {
            // Opens the promo code entry graph, passing a bundle whose NEW_PROMO_CODE_SYSTEM flag
            // is false.
            case 0:
                PromoActionsFragment promoActionsFragment = (PromoActionsFragment) this.owner;
                PromoActionsFragment.Companion companion = PromoActionsFragment.Companion;
                xa2.e("this$0", promoActionsFragment);
                q63 navController = NavigationHelper.J(promoActionsFragment);
                EnterPromoCodeFragment.Companion companion2 = EnterPromoCodeFragment.Companion;
                Bundle bundle = new Bundle();
                bundle.putBoolean("NEW_PROMO_CODE_SYSTEM", false);
                ContinuationResults.H0(navController, R.id.action_promoActionsFragment_to_enter_promocode_nav_graph, bundle, 12);
                return;
            // Hands the promo action from the dialog arguments and the current promo code field
            // text to a coroutine started on the view model.
            case 1:
                EditPromoCodeDialog editPromoCodeDialog = (EditPromoCodeDialog) this.owner;
                EditPromoCodeDialog.Companion companion3 = EditPromoCodeDialog.Companion;
                xa2.e("this$0", editPromoCodeDialog);
                EditPromoCodeViewModel viewModel = (EditPromoCodeViewModel) editPromoCodeDialog.viewModel.getValue();
                PromoAction action = ((EditPromoCodeDialogArgs) editPromoCodeDialog.action.a(editPromoCodeDialog, EditPromoCodeDialog.delegates[1])).getAction();
                EditText editText = editPromoCodeDialog.getBinding().promoCodeLayout.getEditText();
                // A layout without an EditText leaves text null instead of throwing.
                Editable text = editText != null ? editText.getText() : null;
                String valueOf = String.valueOf(text);
                viewModel.getClass();
                CoroutineBuilders.j(CoroutineScopes.g0(viewModel), null, null, new j61(viewModel, action, valueOf, null), 3);
                return;
            // Composes a support email from the fragment arguments and the message field, then
            // launches it.
            case 2:
                SupportContactFormFragment supportContactFormFragment = (SupportContactFormFragment) this.owner;
                SupportContactFormFragment.Args args = SupportContactFormFragment.Companion;
                xa2.e("this$0", supportContactFormFragment);
                // Missing title or phone arguments become empty strings, so the subject builders
                // never receive null.
                String string = supportContactFormFragment.f0().getString("TITLE_KEY");
                if (string == null) {
                    string = "";
                }
                String string2 = supportContactFormFragment.f0().getString("USER_PHONE_KEY");
                String str = string2 != null ? string2 : "";
                int orderId = supportContactFormFragment.f0().getInt("ORDER_ID_KEY");
                String[] recipients = supportContactFormFragment.getRecipients();
                // Plain subject: title, a pipe separator, then device info built from the phone
                // string.
                String subjectWithoutOrder = TwoPartBuilders.create(string, " | ").append(supportContactFormFragment.buildDeviceInfo(str)).toString();
                Localization localization = Localization.INSTANCE;
                String titleWithInfo = TwoPartBuilders.create(string, " | ").append(supportContactFormFragment.buildDeviceInfo(str)).toString();
                String orderIdText = String.valueOf(supportContactFormFragment.f0().getInt("ORDER_ID_KEY"));
                localization.getClass();
                // Templated subject with the order id inserted through the localized format. It is
                // kept unless the order id is -1.
                String subject = Localization.format("support", "emailTitleWithOrderId", titleWithInfo, orderIdText);
                EditText editText2 = supportContactFormFragment.getBinding().messageLayout.getEditText();
                Editable text2 = editText2 != null ? editText2.getText() : editable;
                String body = String.valueOf(text2);
                // Bundle.getInt returns 0 for a missing key, so only an explicit -1 selects the
                // plain subject. Any other value, including 0, keeps the templated one.
                if (orderId == -1) {
                    subject = subjectWithoutOrder;
                }
                xa2.e("subject", subject);
                // The opaque part holds the recipient list joined with commas and follows the
                // mailto scheme.
                Uri.Builder mailtoBuilder = new Uri.Builder().scheme("mailto");
                StringBuilder recipientsBuilder = new StringBuilder();
                gi.l1(recipients, recipientsBuilder, ",", "", "", -1, "...", null);
                String recipientList = recipientsBuilder.toString();
                xa2.d("joinTo(StringBuilder(), \u2026ed, transform).toString()", recipientList);
                Uri.Builder opaquePart = mailtoBuilder.opaquePart(recipientList);
                // This scheme-less builder carries only the subject and body query parameters. Its
                // string form is just the query, so concatenating the two builders' strings puts
                // the encoded subject and body after the mailto recipients.
                Uri.Builder builder = new Uri.Builder();
                bp3[] queryPairs = {new bp3<>("subject", subject), new bp3<>("body", body)};
                // The bound of 2 matches the length of queryPairs. Adding a parameter means
                // changing both.
                for (int i3 = 0; i3 < 2; i3++) {
                    bp3 pair = queryPairs[i3];
                    builder.appendQueryParameter((String) pair.a, (String) pair.b);
                }
                Uri uri = UriUtils.toUri("" + opaquePart + builder);
                ip1 launcher = supportContactFormFragment.resultLauncher;
                // The launcher starts the email intent. Any exception it throws is handled by the
                // catch below.
                try {
                    launcher.a(uri);
                    return;
                } catch (Exception e) {
                    // When no app can handle the URI, an alert is shown with a localized message
                    // that includes the first recipient.
                    if (e instanceof ActivityNotFoundException) {
                        AlertFragment.Companion alertCompanion = AlertFragment.Companion;
                        Localization localization2 = Localization.INSTANCE;
                        String[] alertArgs = {supportContactFormFragment.getRecipients()[0]};
                        localization2.getClass();
                        AlertFragment.Companion.show(alertCompanion, supportContactFormFragment, R.id.action_helpRequestForm_to_alertFragment,
                                Localization.format("support", "coundNotFindEmailApp", alertArgs), null, null, null, null, 60);
                    }
                    ((ol0.a) null).b.a(e);
                    return;
                }
            // Asks the password view model to request a call.
            case 3:
                EnterPasswordFragment enterPasswordFragment = (EnterPasswordFragment) this.owner;
                EnterPasswordFragment.Companion companion4 = EnterPasswordFragment.COMPANION;
                xa2.e("this$0", enterPasswordFragment);
                enterPasswordFragment.getViewModel().onAction(PasswordEntryViewModel.Action.RequestCall.instance);
                return;
            // Moves the motion layout to the authorization end scene.
            case 4:
                AuthorizationFragment authorizationFragment = (AuthorizationFragment) this.owner;
                le2<Object>[] properties = AuthorizationFragment.delegatedProperties;
                xa2.e("this$0", authorizationFragment);
                authorizationFragment.getBinding().motionLayout.F(R.id.fragment_authorization_scene_end);
                return;
            // Raises the picker value by one and keeps the same min and max, unless currentValue
            // already equals maxValue. For example, with min 1, max 4 and current 3 a click gives
            // 4, and a further click at 4 does nothing.
            case 5:
                PlusMinusPicker plusMinusPicker = (PlusMinusPicker) this.owner;
                int i4 = PlusMinusPicker.DEFAULT_VALUE;
                xa2.e("this$0", plusMinusPicker);
                int i5 = plusMinusPicker.currentValue;
                int i6 = plusMinusPicker.maxValue;
                if (i5 != i6) {
                    plusMinusPicker.setRangeAndValue(plusMinusPicker.minValue, i6, i5 + 1, false);
                    return;
                }
                return;
            // Dismisses with animation, passing a wv5 built around the dialog.
            case 6:
                YandexLikeAlertDialog yandexLikeAlertDialog = (YandexLikeAlertDialog) this.owner;
                le2<Object>[] properties2 = YandexLikeAlertDialog.properties;
                xa2.e("this$0", yandexLikeAlertDialog);
                yandexLikeAlertDialog.dismissWithAnimation(new wv5(yandexLikeAlertDialog));
                return;
            // Dismisses the sheet only while isDismissing is already true. Otherwise the click is
            // ignored.
            case 7:
                YandexLikeBottomSheetDialog yandexLikeBottomSheetDialog = (YandexLikeBottomSheetDialog) this.owner;
                le2<Object>[] properties3 = YandexLikeBottomSheetDialog.PROPERTIES;
                xa2.e("this$0", yandexLikeBottomSheetDialog);
                if (yandexLikeBottomSheetDialog.isDismissing) {
                    yandexLikeBottomSheetDialog.dismissSheet(true);
                    return;
                }
                return;
            // Dismisses the current driver info sheet.
            case 8:
                ((CurrentDriverInfoFragment) this.owner).dismissSheet(true);
                return;
            // Forwards the click to the entrance callback if one is set. A null callback makes the
            // click a no-op.
            case 9:
                CurrentPointsViewImpl currentPointsViewImpl = (CurrentPointsViewImpl) this.owner;
                int i7 = CurrentPointsViewImpl.NONE_INDEX;
                xa2.e("this$0", currentPointsViewImpl);
                as1<gi5> entranceClickListener = currentPointsViewImpl.entranceClickListener;
                if (entranceClickListener != null) {
                    entranceClickListener.invoke();
                    return;
                }
                return;
            // Forwards the click to the point callback if one is set. A null callback makes the
            // click a no-op.
            case 10:
                FirstPointViewImpl firstPointViewImpl = (FirstPointViewImpl) this.owner;
                int i8 = FirstPointViewImpl.DEFAULT_VALUE;
                xa2.e("this$0", firstPointViewImpl);
                as1<gi5> pointClickListener = firstPointViewImpl.pointClickListener;
                if (pointClickListener != null) {
                    pointClickListener.invoke();
                    return;
                }
                return;
            // Dismisses the order rating sheet.
            case 11:
                ((OrderRatingFragment) this.owner).dismissSheet(true);
                return;
            // Invokes the owner's callback without a null check, so the callback must be set
            // before any click.
            case 12:
                ClickCallbackOwner callbackOwner = (ClickCallbackOwner) this.owner;
                xa2.e("this$0", callbackOwner);
                callbackOwner.callback.invoke();
                return;
            // Any kind not matched above ends here. pendingAction is stored before dismissSheet
            // runs, so it is already set when dismissal starts.
            default:
                OptionsFragment optionsFragment = (OptionsFragment) this.owner;
                le2<Object>[] properties4 = OptionsFragment.propertyReferences;
                xa2.e("this$0", optionsFragment);
                optionsFragment.pendingAction = new xh3(optionsFragment);
                optionsFragment.dismissSheet(true);
                return;
        }
    }
}
