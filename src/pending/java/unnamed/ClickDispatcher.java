/*
 * Routes clicks from many screens through one listener class: the constructor fixes an action code
 * and a target, and onClick casts the target to the type that code expects, asserts it is non-null
 * and runs one handler, such as navigating up, toggling a control or sending an action to a view
 * model. Callers must pair each code with the right target type, because the cast happens only at
 * click time and a mismatch throws ClassCastException then. The listener keeps no state besides
 * its two final fields.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.calrarex.promo_actions.actions.PromoActionsFragment;
import com.calrarex.promo_actions.invited_friends.InvitedFriendsFragment;
import com.calrarex.support.contact.form.SupportContactFormFragment;
import com.calrarex.support.contact.reasons.SupportContactReasonsFragment;

import telsanix.client.authorization.ui.enterpass.EnterPasswordFragment;
import telsanix.client.authorization.ui.enterphone.AuthorizationFragment;
import telsanix.client.core.widgets.PlusMinusPicker;
import telsanix.client.core.widgets.YandexLikeAlertDialog;
import telsanix.client.main.FreeRideInfoDialog;
import telsanix.client.order.rating.OrderRatingFragment;
import telsanix.client.order.wishes.options.critical.CriticalOptionsAlertFragment;
import telsanix.client.promocode.EnterPromoCodeFragment;
import telsanix.client.stopsediting.StopsEditingFragment;
import telsanix.taxi.isq.R;

// Shared click listener; the action index selects which handler runs on the target.
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Codes 0 to 14 pick named branches; any other value, negative ones included, falls to the
     * default branch, which expects a StopsEditingFragment.
     */
    public final int action;
    /**
     * Held as Object and cast per click, so it may be a fragment, view, view holder, context or
     * function depending on the action.
     */
    public final Object target;

    public ClickDispatcher(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    // Action 0: the target is a Kotlin no-argument function, called once per click
                    // as the retry handler.
                    Function0 onRetryClick = (Function0) target;
                    Intrinsics.checkNotNullParameter("$onRetryClick", onRetryClick);
                    onRetryClick.invoke();
                    return;
                }
            case 1:
                {
                    // Actions 1 to 3 behave alike for three fragment types: each walks one level
                    // up the navigation graph through the fragment's nav controller.
                    PromoActionsFragment fragment = (PromoActionsFragment) target;
                    PromoActionsFragment.Companion companion = PromoActionsFragment.Companion;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    NavigationHelper.findNavController(fragment).navigateUp();
                    return;
                }
            case 2:
                {
                    InvitedFriendsFragment fragment = (InvitedFriendsFragment) target;
                    InvitedFriendsFragment.Companion companion = InvitedFriendsFragment.Companion;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    NavigationHelper.findNavController(fragment).navigateUp();
                    return;
                }
            case 3:
                {
                    SupportContactFormFragment fragment = (SupportContactFormFragment) target;
                    SupportContactFormFragment.Companion companion = SupportContactFormFragment.Companion;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    NavigationHelper.findNavController(fragment).navigateUp();
                    return;
                }
            case 4:
                {
                    SupportContactReasonsFragment fragment = (SupportContactReasonsFragment) target;
                    SupportContactReasonsFragment.Companion companion = SupportContactReasonsFragment.Companion;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    // Action 4 does not navigate; it forwards the click to the fragment's
                    // recipients object.
                    fragment.getRecipients().handleClick();
                    return;
                }
            case 5:
                {
                    EnterPasswordFragment fragment = (EnterPasswordFragment) target;
                    EnterPasswordFragment.Companion companion = EnterPasswordFragment.COMPANION;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    // Action 5 sends the singleton RequestSms action to the password screen's view
                    // model, which decides what happens next.
                    fragment.getViewModel().onAction(PasswordEntryViewModel.Action.RequestSms.INSTANCE);
                    return;
                }
            case 6:
                {
                    AuthorizationFragment fragment = (AuthorizationFragment) target;
                    KProperty<Object>[] delegatedProperties = AuthorizationFragment.$$delegatedProperties;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    // Action 6 leaves the handling to the authorization fragment itself.
                    fragment.handleClick();
                    return;
                }
            case 7:
                {
                    PlusMinusPicker picker = (PlusMinusPicker) target;
                    int companionId = PlusMinusPicker.companionId;
                    Intrinsics.checkNotNullParameter("this$0", picker);
                    int value = picker.currentValue;
                    int min = picker.minValue;
                    // Action 7 steps the picker down by one: at the minimum the click does
                    // nothing; otherwise, e.g. min 1, max 5, value 3, it calls setRangeAndValue(1,
                    // 5, 2, false), keeping the range and lowering only the value.
                    if (value != min) {
                        int max = picker.maxValue;
                        value--;
                        picker.setRangeAndValue(min, max, value, false);
                    }
                    return;
                }
            case 8:
                {
                    YandexLikeAlertDialog dialog = (YandexLikeAlertDialog) target;
                    KProperty<Object>[] delegatedProperties = YandexLikeAlertDialog.$$delegatedProperties;
                    Intrinsics.checkNotNullParameter("this$0", dialog);
                    // Action 8 flips the dialog's checkbox through its view binding, so each click
                    // inverts the checked state.
                    dialog.getBinding().checkbox.toggle();
                    return;
                }
            case 9:
                {
                    // Action 9 casts to the free-ride dialog but keeps it as its bottom-sheet base
                    // type, which supplies dismissSheet.
                    YandexLikeBottomSheetDialog dialog = (FreeRideInfoDialog) target;
                    FreeRideInfoDialog.Companion companion = FreeRideInfoDialog.Companion;
                    Intrinsics.checkNotNullParameter("this$0", dialog);
                    dialog.dismissSheet(true);
                    return;
                }
            case 10:
                {
                    Context context = (Context) target;
                    int companionId = RecreateAction.companionId;
                    Intrinsics.checkNotNullParameter("$context", context);
                    ((BaseActivity) context).recreate();
                    return;
                }
            case 11:
                {
                    OrderRatingFragment fragment = (OrderRatingFragment) target;
                    OrderRatingFragment.Companion companion = OrderRatingFragment.Companion;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    // The result listener is registered on the parent fragment manager before
                    // navigating, so a comment result posted under this key reaches the fragment;
                    // passing the fragment as lifecycle owner ties delivery to its lifecycle.
                    fragment.getParentFragmentManager().setFragmentResultListener("OrderRatingComment::commentCallback", fragment, new OrderCommentResultListener(fragment));
                    NavExtensions.navigate(NavigationHelper.findNavController(fragment), R.id.action_orderRatingFragment_to_orderRatingComment, null, 14);
                    return;
                }
            case 12:
                {
                    SelectingTextAdapter.SelectingTextViewHolder holder = (SelectingTextAdapter.SelectingTextViewHolder) target;
                    int companionId = SelectingTextAdapter.SelectingTextViewHolder.companionId;
                    Intrinsics.checkNotNullParameter("this$0", holder);
                    // Action 12 passes the holder's d() value to the click listener stored on the
                    // holder.
                    holder.clickListener.invoke(holder.d());
                    return;
                }
            case 13:
                {
                    CriticalOptionsAlertFragment fragment = (CriticalOptionsAlertFragment) target;
                    KProperty<Object>[] delegatedProperties = CriticalOptionsAlertFragment.$$delegatedProperties;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    // Action 13 navigates from the options alert to the options screen with no
                    // arguments.
                    NavExtensions.navigate(NavigationHelper.findNavController(fragment), R.id.action_optionsAlertFragment_to_optionsFragment, null, 14);
                    return;
                }
            case 14:
                {
                    EnterPromoCodeFragment fragment = (EnterPromoCodeFragment) target;
                    EnterPromoCodeFragment.Companion companion = EnterPromoCodeFragment.Companion;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    // Action 14 pops the current destination off the back stack rather than
                    // navigating up.
                    NavigationHelper.findNavController(fragment).popBackStack();
                    return;
                }
            default:
                {
                    StopsEditingFragment fragment = (StopsEditingFragment) target;
                    KProperty<Object>[] delegatedProperties = StopsEditingFragment.$$delegatedProperties;
                    Intrinsics.checkNotNullParameter("this$0", fragment);
                    // The default branch passes the current number of points, e.g. 3 when three
                    // points exist, which is one past the last index.
                    fragment.openPointSearch(fragment.getViewModel().points.size());
                    return;
                }
        }
    }
}
